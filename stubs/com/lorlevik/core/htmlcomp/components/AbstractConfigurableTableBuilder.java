// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

    @Override
    public Class[] getClassTypes() {
        return new Class[0];
    }

    @Override
    public String getLabel(Locale locale) {
        return null;
    }

    @Override
    public String getDefaultSortColumn() {
        return null;
    }

    @Override
    public String getOOTBActiveViewName() {
        return null;
    }

    @Override
    public List getOOTBTableViews(String tableId, Locale locale) throws WTException {
        return Collections.emptyList();
    }

    @Override
    public List getSpecialTableColumnsAttrDefinition(Locale locale) {
        return Collections.emptyList();
    }

    @Override
    public boolean isColumnLocked(String columnId) {
        return false;
    }

    @Override
    public boolean isAttributeValidForColumnStep(String attributeName) {
        return true;
    }

    @Override
    public boolean canAttributeBeUsedInFilter(String attributeName) {
        return true;
    }

    @Override
    public boolean showChooseItemTypesStep() {
        return false;
    }

    @Override
    public Class[] getAttributeOnlyClassTypes() {
        return new Class[0];
    }
}
