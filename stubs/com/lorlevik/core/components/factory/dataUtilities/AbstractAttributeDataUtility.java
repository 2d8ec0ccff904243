// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import java.sql.Timestamp;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeDisplayCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputCompositeComponent;
import com.lorlevik.core.components.rendering.guicomponents.BooleanDisplayComponent;
import com.lorlevik.core.components.rendering.guicomponents.BooleanInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.DateInputComponentWithNameOverride;
import com.lorlevik.core.components.rendering.guicomponents.GuiComponentUtil;
import com.lorlevik.core.components.rendering.guicomponents.StringInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;
import com.lorlevik.core.components.util.AttributeHelper;
import com.lorlevik.core.ui.resources.ComponentMode;

import wt.util.WTException;

/**
 * Renders an attribute of the row (the column's {@code need} property, else its id): in view mode
 * a display of its value, in create and edit mode an input holding it.
 */
public abstract class AbstractAttributeDataUtility extends AbstractDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        ComponentMode mode = context.getDescriptorMode();
        if (mode == null || mode == ComponentMode.VIEW) {
            Object value = getAttributeValue(id, datum, context);
            AbstractGuiComponent display = value instanceof Boolean ? new BooleanDisplayComponent(value)
                    : new TextDisplayComponent(getLabel(id, context), AttributeHelper.getStringValue(value, null, null));
            return new AttributeDisplayCompositeComponent(getLabel(id, context), display);
        }
        return createAttributeInputCompositeComponent(id, datum, context);
    }

    /** The row's value of the attribute the column shows. */
    protected Object getAttributeValue(String id, Object datum, ModelContext context) {
        Object need = context == null || context.getDescriptor() == null ? null : context.getDescriptor().getProperty("need");
        return AttributeHelper.getAttributeValue(datum, need != null ? need.toString() : id);
    }

    public AttributeInputCompositeComponent createAttributeInputCompositeComponent(String id, Object datum,
            ModelContext context) throws WTException {
        String label = getLabel(id, context);
        AttributeInputCompositeComponent composite = new AttributeInputCompositeComponent(label,
                GuiComponentUtil.DefaultValueDisplayMode.PREPOPULATE, false);
        composite.setColumnName(id);
        AttributeInputComponent input = createSingleValueInputComponent(id, datum, getAttributeValue(id, datum, context),
                null, context);
        if (input.getId() == null) {
            input.setId(id);
        }
        if (input.getName() == null) {
            input.setName(id);
        }
        if (input.getColumnName() == null) {
            input.setColumnName(id);
        }
        composite.setValueInputComponent(input);
        return composite;
    }

    public AttributeInputComponent createSingleValueInputComponent(String id, Object datum, Object value,
            Object defaultValue, ModelContext context) throws WTException {
        AttributeInputComponent input;
        if (value instanceof Boolean) {
            BooleanInputComponent b = new BooleanInputComponent(getLabel(id, context));
            b.setValue((Boolean) value ? BooleanInputComponent.BooleanVal.TRUE : BooleanInputComponent.BooleanVal.FALSE);
            input = b;
        } else if (value instanceof Timestamp) {
            DateInputComponentWithNameOverride d = new DateInputComponentWithNameOverride();
            d.setValue((Timestamp) value);
            input = d;
        } else {
            input = new StringInputComponent(getLabel(id, context), 0, false);
            input.setValue(AttributeHelper.getStringValue(value, null, null));
        }
        input.setRawValue(value);
        if (defaultValue != null) {
            input.setDefaultValue(AttributeHelper.getStringValue(defaultValue, null, null));
        }
        return input;
    }
}
