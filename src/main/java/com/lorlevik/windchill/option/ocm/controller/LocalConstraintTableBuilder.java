/*
 * Supplies the table of local choice constraints. buildComponentConfig always uses the local
 * constraint toolbar and label, with no type check, and reuses the global constraint help ids.
 * buildComponentData fetches constraint info at LOCAL scope, but only when the primary object is
 * an OptionSet. Any other type, or a collection containing deleted objects, yields an empty set.
 */
package com.lorlevik.windchill.option.ocm.controller;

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
 * This builder builds ComponentConfig & ComponentData for local constraint table
 * 
 * 
 */


@ComponentBuilder(value = { "ocm.localConstraint" })
public class LocalConstraintTableBuilder extends AbstractChoiceRuleTableBuilder
{
	private static final Logger logger = LogR.getLogger(LocalConstraintTableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
    	
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for LocalConstraintTableBuilder");
		}
    	
    	// Unlike the global builder, the toolbar here is fixed and does not depend on the primary
    	// object's type.
    	TableConfig tableConfig = createChoiceRuleTable("LOCALCHOICECONSTRAINTTABLELABEL","localchoiceconstrainttable_toolbar_actions");
    	// The help ids are the same pair that GlobalConstraintTableBuilder passes.
    	initializeTableConfig(params, tableConfig, "ocm.localConstraint", "ocm_globalConstraint_optionPool_help", "ocm_globalConstraint_optionSet_help");
        
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for LocalConstraintTableBuilder"+tableConfig);
		}
        return tableConfig;
        
    }

    @Override
    public Collection<ChoiceConstraintInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception
    {
        try{
	            WTReference primaryOid = getPrimaryOidReference(componentParams);
	            // For example, an OptionSet reference queries LOCAL constraints, while a reference
	            // to any other class returns an empty set without calling the service.
	            return    OptionSet.class.isAssignableFrom( primaryOid.getReferencedClass() )
	                   ? OptionsClientHelper.service.getChoiceConstraintInfo(primaryOid, null, ChoiceRuleScope.LOCAL)
	                   : new HashSet<>(0);
	      }catch (CollectionContainsDeletedException e){
	    	 // A deleted object in the fetched collection makes the table empty instead of
	    	 // failing.
	    	 return new HashSet<>(0);
	        }
    }
}
