// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.NumberInputComponent;
import com.lorlevik.core.components.util.AttributeHelper;

import wt.util.WTException;

/** Renders an object's name; in a form its input is an identity (name or number) input. */
public class NameDataUtility extends DefaultDataUtility {

    /** The attribute shown when the row has none of the column's id (a name column under another id). */
    protected String getIdentityAttribute() {
        return "name";
    }

    @Override
    protected Object getAttributeValue(String id, Object datum, ModelContext context) {
        Object value = super.getAttributeValue(id, datum, context);
        return value != null ? value : AttributeHelper.getAttributeValue(datum, getIdentityAttribute());
    }

    @Override
    public AttributeInputComponent createSingleValueInputComponent(String id, Object datum, Object value,
            Object defaultValue, ModelContext context) throws WTException {
        NumberInputComponent input = new NumberInputComponent(getLabel(id, context));
        input.setRawValue(value);
        if (value != null) {
            input.setValue(value.toString());
        }
        return input;
    }
}
