// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.AttributeInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.NumberInputComponent;

import wt.util.WTException;

/** Renders an object's name; in a form its input is an identity (name or number) input. */
public class NameDataUtility extends DefaultDataUtility {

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
