package com.lorlevik.windchill.option.ocm.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.NmActionDataUtility;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;

import java.util.List;

import wt.inf.library.WTLibrary;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

/**
 * This is the data utility for the OCM action menu. It extends NmActionDataUtility, selects the action model based on the type of the object, and passes the optionType parameter on to the actions.
 * 
 */
public class OcmActionMenuDataUtility extends NmActionDataUtility {

    /*
     * (non-Javadoc)
     * 
     * @see com.lorlevik.core.components.factory.dataUtilities.NmActionDataUtility#getDataValue(java.lang.String, java.lang.Object,
     * com.lorlevik.core.components.descriptor.ModelContext)
     */
    @Override
    public Object getDataValue(String attributeId, Object object, ModelContext modelContext) throws WTException {
        // Both branches write the property, so a product or library value never remains in place
        // for any other kind of object.
        if (object instanceof PDMLinkProduct || object instanceof WTLibrary) {
            // Products and libraries use the product row action list.
            modelContext.getDescriptor().setProperty("actionModel", "product_row_actions"); //$NON-NLS-1$
        } else {
            // The action model attribute is set to null for any other type of object, so that we get back 
            // the row action list for that context-sensitive object.
            modelContext.getDescriptor().setProperty("actionModel", null); //$NON-NLS-1$
        }
        return super.getDataValue(attributeId, object, modelContext);
    }

    /**
     * The entry stored here is what configureActionsMenu reads back, so actions get the optionType
     * parameter only if this has run first for the request.
     */
    @Override
    public void setModelData(String attributeId, List objects, ModelContext modelContext) throws WTException {
        // Store the option type from the request in the command bean map, so that it may be retrieved later.
        NmCommandBean nmCommandBean = modelContext.getNmCommandBean();
        if (nmCommandBean != null) {
            String optionType = nmCommandBean.getTextParameter("optionType");
            // With no optionType in the request nothing is stored, and any earlier map value is
            // left unchanged.
            if (optionType != null) {
                nmCommandBean.getMap().put("optionType", optionType);
            }
        }

        super.setModelData(attributeId, objects, modelContext);
    }

    
    @Override
    protected Object configureActionsMenu(String attributeId, ModelContext modelContext, NmObject nmObject, Object action)
    		throws WTException {
    	// Copy over the optionType parameter to the action URL for configuration.
    	if (action instanceof NmAction && modelContext.getNmCommandBean() != null){
    			// Reads the bean map rather than the request, and an empty string is skipped so no
    			// blank parameter is added to the URL.
    			String optionType = (String) modelContext.getNmCommandBean().getMap().get("optionType");
    			// Set the optionType URL parameter on the action
    			if (optionType != null && !optionType.isEmpty()){
    				((NmAction)action).addParam("optionType", optionType);
    			}
    	}
    	return super.configureActionsMenu(attributeId, modelContext, nmObject, action);
    }
}
