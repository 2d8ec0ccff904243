// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import java.util.List;

import wt.util.WTException;

/**
 * Renders one column of a table or one attribute of a panel: setModelData sees all the rows first,
 * then getDataValue gives the value (often a GUI component) of each row.
 */
public interface DataUtility {

    void setModelData(String id, List<?> objects, ModelContext context) throws WTException;

    Object getDataValue(String id, Object datum, ModelContext context) throws WTException;

    String getLabel(String id, ModelContext context) throws WTException;

    ColumnDescriptor getColumnDescriptor(String id, ModelContext context);

    String getToolTip(String id, ModelContext context) throws WTException;
}
