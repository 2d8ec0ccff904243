// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.mvc.components.AbstractComponentBuilder;

import wt.util.WTException;

/** A component builder that is its own configurable table (see {@link JCAConfigurableTable}). */
public abstract class AbstractConfigurableTableBuilder extends AbstractComponentBuilder
        implements ConfigurableTableBuilder, ConfigurableTable {

    @Override
    public ConfigurableTable buildConfigurableTable(String tableId) throws WTException {
        return this;
    }

    protected String getViewResourceEntryKey(String resource, String key) {
        return JCAConfigurableTable.viewResourceEntryKey(resource, key);
    }
}
