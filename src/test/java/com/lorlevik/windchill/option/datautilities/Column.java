package com.lorlevik.windchill.option.datautilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.JCAObject;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.GuiComponent;
import com.lorlevik.core.components.rendering.RenderingContext;
import com.lorlevik.core.components.util.AttributeHelper;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/**
 * One table column as the host example renders it: the data utility that the host's lookup finds
 * for the column (its dataUtilityId, else its id), given the rows once, then asked for each row.
 */
final class Column implements ModelContext {

    private final NmCommandBean bean;
    private final DefaultComponentDescriptor descriptor;
    private final DefaultComponentDescriptor table = new DefaultComponentDescriptor("table");
    private List<?> rows = new ArrayList<>();
    private int row;
    private Object modelObject;

    /** A column in view mode; {@code id} may read {@code id@dataUtilityId}. */
    Column(String id, NmCommandBean bean) {
        this(id, ComponentMode.VIEW, bean);
    }

    Column(String id, ComponentMode mode, NmCommandBean bean) {
        String[] parts = id.split("@", 2);
        this.bean = bean;
        this.descriptor = new DefaultComponentDescriptor(parts[0]);
        if (parts.length == 2) {
            descriptor.setProperty("dataUtilityId", parts[1]);
        }
        descriptor.setMode(mode);
    }

    DataUtility utility() throws WTException {
        return DataUtilityHelper.getDataUtility(descriptor);
    }

    /** The text of each row's value (null for none). */
    List<String> render(Object... rows) throws Exception {
        this.rows = Arrays.asList(rows);
        DataUtility utility = utility();
        utility.setModelData(descriptor.getId(), this.rows, this);
        List<String> texts = new ArrayList<>();
        for (row = 0; row < rows.length; row++) {
            modelObject = rows[row];
            texts.add(text(utility.getDataValue(descriptor.getId(), rows[row], this)));
        }
        return texts;
    }

    /** A value as the page shows it: a component as it draws (after its form field name), else its text. */
    String text(Object value) throws Exception {
        if (!(value instanceof GuiComponent)) {
            return value == null ? null : value.toString();
        }
        StringWriter out = new StringWriter();
        ((GuiComponent) value).draw(new PrintWriter(out), new RenderingContext(getLocale()));
        String name = value instanceof AbstractGuiComponent ? ((AbstractGuiComponent) value).getName() : null;
        return name == null || out.toString().contains(name) ? out.toString() : name + "=" + out;
    }

    /** The column's label, asked after the rows are given, as the host example does. */
    String label(Object... rows) throws WTException {
        DataUtility utility = utility();
        utility.setModelData(descriptor.getId(), Arrays.asList(rows), this);
        return utility.getLabel(descriptor.getId(), this);
    }

    @Override
    public NmCommandBean getNmCommandBean() {
        return bean;
    }

    @Override
    public Locale getLocale() {
        return bean.getLocale();
    }

    @Override
    public ComponentDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public ComponentDescriptor getParentDescriptor() {
        return table;
    }

    @Override
    public ComponentMode getDescriptorMode() {
        return descriptor.getMode();
    }

    @Override
    public Object getModelObject() {
        return modelObject;
    }

    @Override
    public void setModelObject(Object modelObject) {
        this.modelObject = modelObject;
    }

    @Override
    public Object getRawValue() throws WTException {
        return AttributeHelper.getAttributeValue(modelObject, descriptor.getId());
    }

    @Override
    public Object getATS(boolean create) {
        return null;
    }

    @Override
    public int getCurrentRow() {
        return row;
    }

    @Override
    public ObjectSource getObjectSource() {
        return () -> {
            List<JCAObject> objects = new ArrayList<>();
            for (Object o : rows) {
                objects.add(() -> o);
            }
            return objects;
        };
    }
}
