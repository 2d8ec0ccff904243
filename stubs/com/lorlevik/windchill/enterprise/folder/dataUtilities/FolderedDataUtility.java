// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.folder.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.GuiComponent;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.windchill.enterprise.folder.rendering.LocationInputComponent;

import wt.util.WTException;

/** An object's folder: shown as its value, edited in a folder input. */
public class FolderedDataUtility extends DefaultDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        if (context.getDescriptorMode() == null || context.getDescriptorMode() == ComponentMode.VIEW) {
            return super.getDataValue(id, datum, context);
        }
        return createInputComponent(id, datum, context);
    }

    protected GuiComponent createInputComponent(String id, Object datum, ModelContext context) throws WTException {
        LocationInputComponent input = new LocationInputComponent(getLabel(id, context));
        input.setId(id);
        input.setName(id);
        input.setRawValue(getAttributeValue(id, datum, context));
        return input;
    }
}
