/*
 * Supplies the icon column, drawing option groups with their own icon delegate and leaving every
 * other object to the type icon logic of the parent class. Oids are unwrapped to their referenced
 * object first, and the parent receives that unwrapped object.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.enterprise.object.dataUtilities.TypeDataUtility;
import com.lorlevik.windchill.option.model.Group;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

import wt.clients.util.IconCache;
import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.util.WTException;

public class IconDataUtility extends TypeDataUtility {

    @Override
    public Object getDataValue(String componentId, Object dataBean, ModelContext modelContext) throws WTException {
        // Unwrapping first lets a group that arrives as an oid reach the group branch.
        if (dataBean instanceof NmOid) {
            dataBean = ((NmOid) dataBean).getRefObject();
        }

        if (dataBean instanceof Group) {
            return getIconForGroup((Group) dataBean);
        }
        return super.getDataValue(componentId, dataBean, modelContext);
    }

    /**
     * The delegate supplies the group's icon resource and tooltip; a null tooltip is skipped so
     * the component keeps its default. The three reflective exceptions are each wrapped as
     * WTException.
     */
    private IconComponent getIconForGroup(Group group) throws WTException {
        Object tmpComponent = null;
        try {
            IconDelegate iconDelegate = IconDelegateFactory.getInstance().getIconDelegate(group);
            String imageLocation = IconCache.getIconResource(iconDelegate, false);
            IconComponent gc = new IconComponent(imageLocation);
            String toolTip = getToolTip(iconDelegate);
            if (toolTip != null) {
                gc.setTooltip(toolTip);
            }

            return gc;
        } catch (PropertyVetoException pve) {
            throw new WTException(pve);
        } catch (IllegalAccessException iae) {
            throw new WTException(iae);
        } catch (InvocationTargetException ite) {
            throw new WTException(ite);
        }

    }

}
