// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory;

import java.util.List;

import com.lorlevik.core.components.descriptor.ColumnDescriptor;
import com.lorlevik.core.components.descriptor.ColumnDescriptorFactory;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;

import wt.util.WTException;

/**
 * The base of data utilities: no work on the model data, the column's configured label (else its
 * id), a default column and no tool tip.
 */
public abstract class AbstractDataUtility implements DataUtility {

    @Override
    public void setModelData(String id, List<?> objects, ModelContext context) throws WTException {
    }

    @Override
    public abstract Object getDataValue(String id, Object datum, ModelContext context) throws WTException;

    @Override
    public String getLabel(String id, ModelContext context) throws WTException {
        Object label = context == null || context.getDescriptor() == null ? null : context.getDescriptor().getProperty("label");
        return label != null ? label.toString() : id;
    }

    @Override
    public ColumnDescriptor getColumnDescriptor(String id, ModelContext context) {
        return ColumnDescriptorFactory.getInstance().newDefaultColumn(context.getDescriptor());
    }

    @Override
    public String getToolTip(String id, ModelContext context) throws WTException {
        return null;
    }
}
