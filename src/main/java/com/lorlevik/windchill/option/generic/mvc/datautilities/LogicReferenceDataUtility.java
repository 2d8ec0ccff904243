/*
 * Supplies cell values for LogicReferenceInfo rows according to the column id. The
 * logic_reference_version column gives a WTPart's localized iteration identifier. The
 * logic_reference_containerName column gives the container name of a WTPart or WTPartMaster. The
 * logic_reference_type_icon column gives an icon component with an optional tooltip.
 * Non-LogicReferenceInfo rows, unhandled column ids and other object types give null, and
 * exceptions are rethrown as WTException.
 */
package com.lorlevik.windchill.option.generic.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.IconComponent;
import com.lorlevik.windchill.option.generic.mvc.LogicReferenceInfo;

import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;

import wt.clients.util.IconCache;
import wt.fc.IconDelegate;
import wt.fc.IconDelegateFactory;
import wt.fc.Persistable;
import wt.fc.WTObject;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.util.WTException;

public class LogicReferenceDataUtility extends AbstractDataUtility {

    public LogicReferenceDataUtility() {
        super();
    }

    @Override
    public Object getDataValue(String componentId, Object dataObject, ModelContext mc) throws WTException {
        // The null returned for rows and columns that have no value.
        String value = null;
        if(!(dataObject instanceof LogicReferenceInfo))
        		return value;
        try {
            Object result = null;
            if(!(dataObject instanceof LogicReferenceInfo))
				return value;
            LogicReferenceInfo logicReferenceInfo =  (LogicReferenceInfo) dataObject;
            // For example, a WTPart row gets its iteration display identifier in the request's
            // locale, and a non-part object gets null.
            if ("logic_reference_version".equals(componentId)) {
            		Persistable obj = logicReferenceInfo.getWtRef().getObject();
            		if (obj instanceof WTPart) {            		
            			WTPart logicPart = (WTPart)obj;
            			return logicPart.getIterationDisplayIdentifier().getLocalizedMessage(mc.getLocale());
            		}
            		return value;
            }else if("logic_reference_containerName".equals(componentId)) {
            	 Persistable obj = logicReferenceInfo.getWtRef().getObject();
            	 // Both masters and versions carry a container, so both are handled; any other
            	 // type falls through to the null result.
            	 if (obj instanceof WTPartMaster) {
            		 return ((WTPartMaster)obj).getContainer().getName();
            	 }
            	 else if (obj instanceof WTPart) {
            		 return ((WTPart)obj).getContainer().getName();
            	 }            	
            }else if ("logic_reference_type_icon".equals(componentId)) {
                Object obj = logicReferenceInfo.getWtRef().getObject();
                try {
                    // The referenced object must be a WTObject for the icon delegate lookup.
                    IconDelegate delegate = IconDelegateFactory.getInstance().getIconDelegate((WTObject) obj);
                    // Resolves the icon resource path from the delegate for the IconComponent.
                    String iconUrl = IconCache.getIconResource(delegate, Boolean.FALSE);
                    IconComponent image = new IconComponent(iconUrl);
                    String tooltip = IconDelegateFactory.getIconTooltip(delegate);
                    // The tooltip is set only when the delegate provides one.
                    if (tooltip != null) {
                        image.setTooltip(tooltip);
                    }
                    result = image;
                } catch (PropertyVetoException e) {
                    throw new WTException(e);
                } catch (IllegalAccessException e) {
                    throw new WTException(e);
                } catch (InvocationTargetException e) {
                    throw new WTException(e);
                }
            }
            else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            throw new WTException(e);
        }
    }
}
