// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import wt.util.WTException;

/**
 * A table whose views (column sets, filters, sorting) the user can choose and customize. The
 * defaults describe a table with no views or extra columns of its own.
 */
public interface ConfigurableTable {

    default Class[] getClassTypes() {
        return new Class[0];
    }

    default String getLabel(Locale locale) {
        return null;
    }

    default String getDefaultSortColumn() {
        return null;
    }

    default String getOOTBActiveViewName() {
        return null;
    }

    /** The views the table comes with (TableViewDescriptors). */
    default List getOOTBTableViews(String tableId, Locale locale) throws WTException {
        return Collections.emptyList();
    }

    /** The columns beyond the types' attributes (createtableview.Attribute). */
    default List getSpecialTableColumnsAttrDefinition(Locale locale) {
        return Collections.emptyList();
    }

    default boolean isColumnLocked(String columnId) {
        return false;
    }

    default boolean isAttributeValidForColumnStep(String attributeName) {
        return true;
    }

    default boolean canAttributeBeUsedInFilter(String attributeName) {
        return true;
    }

    default boolean showChooseItemTypesStep() {
        return false;
    }

    default Class[] getAttributeOnlyClassTypes() {
        return new Class[0];
    }
}
