// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;

import wt.util.WTException;

/** A builder whose table has user-selectable views. */
public interface ConfigurableTableBuilder {

    ConfigurableTable buildConfigurableTable(String tableId) throws WTException;
}
