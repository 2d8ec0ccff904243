// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;

import wt.util.WTException;

/** A configurable table with no views or extra columns of its own, to be extended. */
public class JCAConfigurableTable implements ConfigurableTable {

    /** The key under which a view name is localized: {@code <resource>.<key>}. */
    public static String viewResourceEntryKey(String resource, String key) {
        return resource + "." + key;
    }

    protected String getViewResourceEntryKey(String resource, String key) {
        return viewResourceEntryKey(resource, key);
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
