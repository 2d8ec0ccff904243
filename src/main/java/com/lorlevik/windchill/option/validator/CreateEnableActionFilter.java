/*
 * Enables the createChoiceEnable action on a Choice only when that choice is not yet the source of
 * any ChoiceEnable rule in the current scope. The OCM context from the inherited
 * getOcmContextObject sets the scope: a container means global rules, an OptionSet means local
 * rules for that set, and anything else hides the action at once. Rules are then fetched from the
 * options service, and an empty result enables the action.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;

/**
 * This class checks base on context and 
 * see if that we can create an enable relationship from the context choice
 *
 */
public class CreateEnableActionFilter extends AbstractValidationFilter
{

	private static final Logger logger = LogR.getLogger(CreateEnableActionFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria)
	{
		// default is HIDDEN
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		
		if(logger.isTraceEnabled())
		{
			logger.trace( "  validationKey -> " + validationKey );
			logger.trace( "  validationCriteria -> " + validationCriteria );
			logger.trace( "  UIValidationStatus status -> " + status );
		}
		
		String componentID = validationKey.getComponentID();
		WTReference contextObjectRef = validationCriteria.getContextObject();
		
		try
		{
			WTReference ocmContextObjectRef = getOcmContextObject(validationCriteria);
			// ALL is only a starting value; every path that reaches the rule lookup replaces it
			// with GLOBAL or LOCAL.
			ChoiceRuleScope scope = ChoiceRuleScope.ALL;
			if(WTContainer.class.isAssignableFrom(ocmContextObjectRef.getReferencedClass()))
			{
				scope = ChoiceRuleScope.GLOBAL;
			}
			else if(OptionSet.class.isAssignableFrom(ocmContextObjectRef.getReferencedClass()))
			{
				scope = ChoiceRuleScope.LOCAL;
			}
			else
			{
				// Returns HIDDEN before any rule lookup when the OCM context is neither a
				// container nor an OptionSet.
				return status;
			}
			
			// Both the component ID and a Choice context object are required; any other action or
			// context keeps HIDDEN.
			if("createChoiceEnable".equals(componentID)&&Choice.class.isAssignableFrom(contextObjectRef.getReferencedClass()))
			{
				WTSet rules = null;
				Choice source = (Choice)contextObjectRef.getObject();
				if(scope.equals(ChoiceRuleScope.GLOBAL))
				{
					rules = OptionsClientHelper.service.getGlobalIncludeEnableRuleOnSourceChoice(source, ChoiceEnable.class);
				}
				else
				{
					// Only LOCAL reaches this branch, so the OCM context is known to be an
					// OptionSet and the cast holds.
					OptionSet optionSet = (OptionSet)ocmContextObjectRef.getObject();
					rules = OptionsClientHelper.service.getLocalRulesOnSourceChoiceForOptionSet(optionSet, source, ChoiceEnable.class);
				}
				// For example, one existing ChoiceEnable sourced from this choice gives size 1 and
				// the action stays hidden; only 0 enables it.
				if(rules.size()==0)
				  status = UIValidationStatus.ENABLED;
			}	
		}
		catch (Exception e)
		{
			// Exceptions, such as a null OCM context reference, are printed and the status stays
			// HIDDEN.
			e.printStackTrace();
		}	
		return status;
	}		
}
