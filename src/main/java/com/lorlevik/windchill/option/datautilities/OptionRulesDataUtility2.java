/*
 * Shows option-rule expressions by first finding, for each row, the option set assigned to its
 * context. setModelData gets context and root references for each choice-mappable row from
 * OptionsClientHelper, according to the column. It asks the option service for the assigned option
 * set and stores it keyed by the row object. getDataValue and getPlainDataValue later look up that
 * option set and leave the building of the JSON to OptionsClientHelper. Rows without a stored
 * option set are passed on with null.
 */
package com.lorlevik.windchill.option.datautilities;

import com.lorlevik.core.components.descriptor.LogicSeparatedDataUtility;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.WTReference;
import wt.generic.Genericizable;
import wt.generic.GenericizableLink;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.part.PartUsesOccurrence;
import wt.util.WTException;
import wt.util.WTMessage;

public class  OptionRulesDataUtility2 extends AbstractDataUtility implements LogicSeparatedDataUtility {
    protected static final String RESOURCE = optionResource.class.getName();	
    private static final Logger logger = LogR.getLogger(OptionRulesDataUtility2.class.getName());
   
    /**
     * Keyed by the row object itself, so getDisplayJSON finds an entry only when given an object
     * equal to the one seen in setModelData.
     */
    private HashMap<ChoiceMappable,OptionSet> mapOptionSet=null;
    
    public  OptionRulesDataUtility2() {
        super();
        mapOptionSet = new HashMap<ChoiceMappable,OptionSet>();
    }
    
    @Override
    public void setModelData(String compId, List<?> dataobjects, ModelContext mc) throws WTException {
        logger.trace("Entering setModelData"); //$NON-NLS-1$
        super.setModelData(compId, dataobjects, mc);  
        for(Object dObject : dataobjects) {
            // Rows that cannot carry choices are skipped and get null as their option set later.
            if(dObject instanceof ChoiceMappable){
                ChoiceMappable choiceMappable = (ChoiceMappable) dObject;
                OptionSet optionSet = getAssignedOptionSet(compId, choiceMappable, mc);
                if(optionSet != null){
                    mapOptionSet.put(choiceMappable, optionSet);                    
                }
            }           
        }
        logger.trace("Existing setModelData"); //$NON-NLS-1$
    }
    
    /*
     * Return an array of both contextObjectRef and rootObjectRef in the following order
     * {contextObjectRef, rootObjectRef}
     */
    protected WTReference[] getContextObjectAndRootObject (String compId, ChoiceMappable dObject, ModelContext mc)
    throws WTException {
        // Passed to every helper call so that checkout is allowed.
        boolean allowCheckOut = true;
        // Starts as two nulls, so a column or type mismatch returns an array that
        // getAssignedOptionSet treats as having no context.
        WTReference[] ref = new WTReference[2];
        if (OptionRulesDataUtility.OPTION_RULES_COLUMN.equals (compId)) {
            if (dObject instanceof GenericizableLink) {
                ref = OptionsClientHelper.getContextObjectAndRootObjectForUsageLink(dObject, mc, allowCheckOut, "rootIdentifier");
            }
        } else if(OptionRulesDataUtility.OCCURRENCE_OPTION_RULES_COLUMN.equals (compId)){
            if ((Object) dObject instanceof PartUsesOccurrence) {
                ref = OptionsClientHelper.getContextObjectandRootObjectForOccurrence(dObject, mc, allowCheckOut, "rootIdentifier");
            }
        } else if(OptionRulesDataUtility.ITEM_OPTION_RULES_COLUMN.equals (compId)){
            if (dObject instanceof Genericizable) {
                ref = OptionsClientHelper.getContextObjectAndRootObjectForPart(dObject, allowCheckOut);
            }
        } 

        return ref;
    }
    
    private OptionSet getAssignedOptionSet(String compId, ChoiceMappable choiceMappable, ModelContext mc) throws WTException {
        OptionSet optionSet = null;
        
        WTReference ref[] = getContextObjectAndRootObject(compId, choiceMappable, mc);
        
        // Guards against a helper returning null or an array of the wrong size.
        if(ref == null || ref.length != 2){ return optionSet;}
        

        WTReference contextObjectRef = ref[0];
        WTReference rootObjectRef = ref[1];
        
        if (rootObjectRef == null) { logger.trace("Root object not found");}
        if (contextObjectRef == null) { logger.trace("contextObjectRef not found"); }
        // Only when both references are missing is the service skipped; one present reference is
        // enough.
        if(contextObjectRef == null && rootObjectRef==null) { return optionSet; }
              
        WTReference ctxObj = contextObjectRef;
        // When the context is missing, the root takes its place for getOptionSetValue, but the
        // service call still gets the original, possibly null, context reference.
        if(ctxObj == null && rootObjectRef!=null){
            ctxObj= rootObjectRef;
        }
        optionSet = OptionHelper.service.getAssignedOptionSet(contextObjectRef, rootObjectRef).getOptionSetValue(ctxObj);
        return optionSet;
    }
    
    
	/**
	 * Returns the helper's full JSON text, or an empty string when the object is empty.
	 */
	public Object getPlainDataValue (String attributeName, Object dataObject, ModelContext mc) throws WTException {
		JSONObject expressionJSONObject = getDisplayJSON (attributeName, dataObject, mc);		
		return (expressionJSONObject.length() > 0 ) ? expressionJSONObject.toString() : ""; //$NON-NLS-1$
	}
	
	private JSONObject getDisplayJSON (String attributeName, Object dataObject, ModelContext mc) throws WTException {
		// An unmapped row passes a null option set to the helper.
		return OptionsClientHelper.getExpressionDisplayJSON(dataObject, mapOptionSet.get(dataObject));		
	}
 
    /**
     * Same labels as OptionRulesDataUtility; any other attribute uses the inherited label.
     */
    @Override
    public String getLabel(String attributeName, ModelContext mc) throws WTException {
        
        String label = null;
        if (OptionRulesDataUtility.OPTION_RULES_COLUMN.equals (attributeName)) {
            label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNUSAGEEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
        } else if (OptionRulesDataUtility.OCCURRENCE_OPTION_RULES_COLUMN.equals (attributeName)) {
            label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNOCCURRENCEEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
        } else if (OptionRulesDataUtility.ITEM_OPTION_RULES_COLUMN.equals (attributeName)) {
            label = WTMessage.getLocalizedMessage (RESOURCE, "ASSIGNITEMEXPRESSION", null, mc.getLocale()); //$NON-NLS-1$
        } else {
            label = super.getLabel(attributeName, mc);
        }
        
        return label;
    }

	@Override
	public Object getDataValue(String attributeName, Object dataObject, ModelContext mc) throws WTException {
		JSONObject expressionJSONObject = getDisplayJSON (attributeName, dataObject, mc); 

		// optString gives an empty string when there is no display member, so this never returns
		// null.
		return expressionJSONObject.optString("display");
	}
}
