// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.search.views;

import com.lorlevik.core.htmlcomp.components.JCAConfigurableTable;

/** The views of a search result table; a picker-only view is offered only in pickers. */
public class SearchAbstractResultTableView extends JCAConfigurableTable {

    public boolean isPickerOnlyView() {
        return false;
    }
}
