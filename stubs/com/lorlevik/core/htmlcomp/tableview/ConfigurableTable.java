// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.util.List;
import java.util.Locale;

import wt.util.WTException;

/** A table whose views (column sets, filters, sorting) the user can choose and customize. */
public interface ConfigurableTable {

    Class[] getClassTypes();

    String getLabel(Locale locale);

    String getDefaultSortColumn();

    String getOOTBActiveViewName();

    /** The views the table comes with (TableViewDescriptors). */
    List getOOTBTableViews(String tableId, Locale locale) throws WTException;

    /** The columns beyond the types' attributes (createtableview.Attribute). */
    List getSpecialTableColumnsAttrDefinition(Locale locale);

    boolean isColumnLocked(String columnId);

    boolean isAttributeValidForColumnStep(String attributeName);

    boolean canAttributeBeUsedInFilter(String attributeName);

    boolean showChooseItemTypesStep();

    Class[] getAttributeOnlyClassTypes();
}
