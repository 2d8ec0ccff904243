/*
 * Supplies the table of global choice constraints. buildComponentConfig picks a toolbar from the
 * type of the request's primary object, then hands the label key, toolbar id and help ids to the
 * inherited table helpers. buildComponentData asks the options service for constraint info at
 * GLOBAL scope for the same primary object. The two methods share no state; each reads the primary
 * reference from the request on its own.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceConstraintInfo;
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
 * This builder builds ComponentConfig & ComponentData for global constraint table
 * 
 * 
 */


@ComponentBuilder(value = { "ocm.globalConstraint" })
public class GlobalConstraintTableBuilder extends AbstractChoiceRuleTableBuilder
{
	private static final Logger logger = LogR.getLogger(GlobalConstraintTableBuilder.class.getName());

    // Only the toolbar action id varies with the request; the label key, component id and help ids
    // are fixed.
    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
    	
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for GlobalConstraintTableBuilder");
		}
    	String toolbarActionsId = "choiceconstrainttable_toolbar_actions";
    	// The params must be JcaComponentParams or the cast throws ClassCastException. The
    	// reference is the command bean's primary oid.
    	WTReference wtRef = ((JcaComponentParams)params).getHelperBean().getNmCommandBean().getPrimaryOid().getWtRef();
    	Class referencedClass = (wtRef != null) ? wtRef.getReferencedClass() : null;    	
    	// An OptionSet or any subclass switches to the option-set toolbar. A null reference or any
    	// other type keeps the default id set above.
    	if(referencedClass != null && OptionSet.class.isAssignableFrom( referencedClass ) ){
    		toolbarActionsId="choiceconstrainttable_optionset_toolbar_actions";
    	}
    	
        TableConfig tableConfig = createChoiceRuleTable("CHOICECONSTRAINTTABLELABEL", toolbarActionsId);
        // Both an option-pool and an option-set help id are passed, so the helper receives the
        // help for either kind of primary object.
        initializeTableConfig(params, tableConfig, "ocm.globalConstraint", "ocm_globalConstraint_optionPool_help", "ocm_globalConstraint_optionSet_help");
        
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for GlobalConstraintTableBuilder"+tableConfig);
		}
        return tableConfig;
        
    }

    @Override
    public Collection<ChoiceConstraintInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception
    {
        try{
	            WTReference primaryOid = getPrimaryOidReference(componentParams);
	            // The null second argument together with GLOBAL scope asks for global constraints
	            // only.
	            return OptionsClientHelper.service.getChoiceConstraintInfo(primaryOid, null, ChoiceRuleScope.GLOBAL);
	      }catch (CollectionContainsDeletedException e){
	    	  // A collection holding deleted objects gives the caller an empty set instead of the
	    	  // exception.
	    	  return new HashSet<>(0);
	       }
    }

}
