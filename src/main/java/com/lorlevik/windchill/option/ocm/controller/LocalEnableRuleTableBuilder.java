/*
 * Supplies the table of local enable rules. The layout uses a fixed local enable toolbar and label
 * plus the enable-rule help ids, with no dependence on the primary object's type. The data is
 * enable info at LOCAL scope, fetched only when the primary object is an OptionSet. Other types,
 * and collections containing deleted objects, give an empty set.
 */
package com.lorlevik.windchill.option.ocm.controller;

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
 * This builder builds ComponentConfig & ComponentData for local enable rule table
 * 
 * 
 */


@ComponentBuilder(value = { "ocm.localEnableRule" })
public class LocalEnableRuleTableBuilder extends AbstractChoiceRuleTableBuilder
{
   
	private static final Logger logger = LogR.getLogger(LocalEnableRuleTableBuilder.class.getName());

    @Override
    public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException
    {
    	
        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig begins for LocalEnableRuleTableBuilder");
		}
    	
    	// The toolbar is fixed here, unlike the type-dependent toolbar choice in
    	// GlobalEnableRuleTableBuilder.
    	TableConfig tableConfig = createChoiceRuleTable("LOCAL_ENABLES_LABEL", "localchoiceenabletable_toolbar_actions");
    	// These help ids are the same two that GlobalEnableRuleTableBuilder passes.
    	initializeTableConfig(params, tableConfig, "ocm.localEnableRule", "ocm_enableRule_optionPool_help", "ocm_localEnableRule_help");
        

        if (logger.isDebugEnabled()) {
			logger.debug("ComponentConfig ends for LocalEnableRuleTableBuilder"+tableConfig);
		}
        
        return tableConfig;
        
    }

    @Override
    public Collection<ChoiceEnableInfo> buildComponentData(ComponentConfig componentConfig, ComponentParams componentParams) throws Exception
    {
        try{
	            WTReference primaryOid = getPrimaryOidReference(componentParams);
	            // The service is called only for OptionSet or a subclass. Any other referenced
	            // class returns an empty set at once.
	            return OptionSet.class.isAssignableFrom( primaryOid.getReferencedClass() )
	            		 ?OptionsClientHelper.service.getChoiceEnableInfo( primaryOid, null, ChoiceRuleScope.LOCAL)
	            		 : new HashSet<>(0);
	     }catch (CollectionContainsDeletedException e){
         	// CollectionContainsDeletedException produces an empty set rather than an error.
         	return new HashSet<>(0);
     }
    }
}
