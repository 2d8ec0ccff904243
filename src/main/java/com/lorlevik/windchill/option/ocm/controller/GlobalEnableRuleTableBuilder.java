/*
 * Supplies the table of global enable rules for the request's primary object. buildComponentConfig
 * starts from the default enable-table toolbar and swaps to the option-set toolbar when the
 * primary object is an OptionSet. It then passes the label key, component id and help ids to the
 * inherited table helpers. buildComponentData fetches enable info at GLOBAL scope and turns a
 * deleted-object failure into an empty collection.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceEnableInfo;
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
 * This builder builds ComponentConfig & ComponentData for global enable rule table
 * 
 * 
 */


@ComponentBuilder(value = { "ocm.globalEnableRule" })
public class GlobalEnableRuleTableBuilder extends AbstractChoiceRuleTableBuilder
{
    
	private static final Logger logger = LogR.getLogger(GlobalEnableRuleTableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
    	
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for GlobalEnableRuleTableBuilder");
		}
    	String toolbarActionsId = "choiceenabletable_toolbar_actions";
    	// The cast requires JcaComponentParams; any other ComponentParams throws
    	// ClassCastException.
    	WTReference wtRef = ((JcaComponentParams)params).getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
    	Class referencedClass = (wtRef != null) ? wtRef.getReferencedClass() : null;    	
    	// For example, a primary object of type OptionSet yields
    	// "choiceenabletable_optionset_toolbar_actions". A null reference or any other class keeps
    	// "choiceenabletable_toolbar_actions".
    	if(referencedClass != null && OptionSet.class.isAssignableFrom( referencedClass ) ){
    		toolbarActionsId="choiceenabletable_optionset_toolbar_actions";
    	}
    	
    	 TableConfig tableConfig = createChoiceRuleTable("ENABLERULETABLELABEL", toolbarActionsId);
    	 // The second help id is the local enable-rule help, which LocalEnableRuleTableBuilder
    	 // also passes in the same position.
    	 initializeTableConfig(params, tableConfig, "ocm.globalEnableRule", "ocm_enableRule_optionPool_help", "ocm_localEnableRule_help");
        
         if (logger.isDebugEnabled()) {
 			logger.debug("ComponentConfig ends for GlobalEnableRuleTableBuilder"+tableConfig);
 		}
         return tableConfig;
       
    }

    
    @Override
    public Collection<ChoiceEnableInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception
    {
        try{
	            WTReference primaryOid = getPrimaryOidReference(componentParams);
	            // The null second argument and GLOBAL scope restrict the result to global enable
	            // rules.
	            return OptionsClientHelper.service.getChoiceEnableInfo(primaryOid, null, ChoiceRuleScope.GLOBAL);
        }catch (CollectionContainsDeletedException e){
      	    // CollectionContainsDeletedException is swallowed so the table gets an empty set
      	    // rather than an error.
      	    return new HashSet<>(0);
        }
    }

}
