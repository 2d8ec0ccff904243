/*
 * Fills in the id, label and data hooks of AbstractIgnoreChoiceRulesTableBuilder for the table of
 * ignored conditional rules of an OptionSet.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.HashSet;

import wt.fc.collections.CollectionContainsDeletedException;
import wt.util.WTException;

/**
 * This builder builds ComponentConfig & ComponentData for ignored ConditionalRules table
 * 
 * 
 */


@ComponentBuilder(value = { "IgnoredConditionalRules.table" })
public class IgnoredConditionalRulesTableBuilder extends AbstractIgnoreChoiceRulesTableBuilder
{
    
    public IgnoredConditionalRulesTableBuilder(){
    }
    

	@Override
	public String getTableId() 
	{
	    // This id matches the annotation value and the ignore-table id returned by
	    // ManageConditionalRuleMembershipTableBuilder.
	    return "IgnoredConditionalRules.table";
    }  
    
    @Override
    public String getTableLabel() 
    {
        // The label key is resolved through the inherited getDisplayLabel.
        return getDisplayLabel("IGNORED_CONDITIONALRULES_TABLE_LABEL");
    } 
    
    @Override
    public Object getTableData(OptionSet optionSet) throws WTException
    {
        try{
        	// A deleted object in the result collection makes this return an empty set instead of
        	// throwing.
        	return OptionsClientHelper.service.getIgnoredConditionalRuleInfo(optionSet);
        }catch (CollectionContainsDeletedException e){
    	return new HashSet<>(0);
        }
    }


}
