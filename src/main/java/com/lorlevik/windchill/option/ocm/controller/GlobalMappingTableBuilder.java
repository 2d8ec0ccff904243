/*
 * Supplies the table of global choice mappings. buildComponentConfig selects the mapping toolbar
 * by the primary object's type and passes the label key, component id and help ids to the
 * inherited helpers. buildComponentData loads mapping info for that object at GLOBAL scope. Each
 * method resolves the primary reference independently, and a collection containing deleted objects
 * becomes an empty result.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceMappingInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.CollectionContainsDeletedException;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * This builder builds ComponentConfig & ComponentData for global mapping table
 * 
 * 
 */


@ComponentBuilder(value = { "ocm.globalMapping" })
public class GlobalMappingTableBuilder extends AbstractChoiceRuleTableBuilder
{
  
	private static final Logger logger = LogR.getLogger(GlobalMappingTableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
       
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for GlobalMappingTableBuilder");
		}
    	String toolbarActionsId = "choicemappingtable_toolbar_actions";
    	// The params must be JcaComponentParams or this cast fails with ClassCastException.
    	WTReference wtRef = ((JcaComponentParams)params).getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
    	Class referencedClass = (wtRef != null) ? wtRef.getReferencedClass() : null;    	
    	// OptionSet and its subclasses get "choicemappingtable_optionset_toolbar_actions". A null
    	// reference or any other class keeps the default mapping toolbar.
    	if(referencedClass != null && OptionSet.class.isAssignableFrom( referencedClass ) ){
    		toolbarActionsId="choicemappingtable_optionset_toolbar_actions";
    	}
    	
        TableConfig tableConfig = createChoiceRuleTable("MAPPINGS_TABLE_LABEL", toolbarActionsId);
        // Both option-pool and option-set help ids are handed over alongside the component id
        // "ocm.globalMapping".
        initializeTableConfig(params, tableConfig, "ocm.globalMapping", "ocm_globalMapping_optionPool_help","ocm_globalMapping_optionSet_help");
        
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for GlobalMappingTableBuilder"+tableConfig);
		}
        return tableConfig;
       
    }

    @Override
    public Collection<ChoiceMappingInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception
    {
        try{
	            WTReference primaryOid = getPrimaryOidReference(componentParams);
	            // The null middle argument and GLOBAL scope ask the service for global mappings
	            // only.
	            return OptionsClientHelper.service.getChoiceMappingInfo( primaryOid, null, ChoiceRuleScope.GLOBAL);
	       }catch (CollectionContainsDeletedException e){
	    	  // A deleted object in the collection yields an empty set instead of propagating the
	    	  // exception.
	    	  return new HashSet<>(0);
	   }
    }

}
