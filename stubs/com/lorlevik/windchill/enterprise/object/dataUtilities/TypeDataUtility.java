// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.object.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.DefaultDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.netmarkets.model.NmOid;

import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.fc.Persistable;
import wt.util.WTException;

/** The row object's type: its icon, with the type's name as tool tip. */
public class TypeDataUtility extends DefaultDataUtility {

    @Override
    public Object getDataValue(String id, Object datum, ModelContext context) throws WTException {
        Object object = datum instanceof NmOid && ((NmOid) datum).getWtRef() != null ? ((NmOid) datum).getRefObject() : datum;
        if (!(object instanceof Persistable)) {
            return super.getDataValue(id, datum, context);
        }
        IconDelegate delegate = IconDelegateFactory.getIconDelegate((Persistable) object);
        IconComponent icon = new IconComponent(delegate.getStandardIconSelector().getIconKey());
        icon.setTooltip(getToolTip(delegate));
        return icon;
    }

    /** The tool tip of a type's icon: the type's name. */
    protected String getToolTip(IconDelegate delegate) throws WTException {
        return IconDelegateFactory.getIconTooltip(delegate);
    }
}
