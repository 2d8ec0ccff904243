// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;

import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;

/** The display name of the row object's type. */
public class DisplayTypeDataUtility extends AbstractDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        Object object = datum instanceof com.lorlevik.netmarkets.model.NmOid ? ((com.lorlevik.netmarkets.model.NmOid) datum).getRefObject() : datum;
        return new TextDisplayComponent(getLabel(id, context),
                TypedUtilityServiceHelper.service.getLocalizedTypeName(object, context.getLocale()));
    }
}
