/*
 * Specializes the mapping edit filter for choice enable rules. It supplies its own action name and
 * takes the rule from the choice's enable info, using the global enable for GLOBAL scope and the
 * local one for any other scope.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import wt.fc.WTReference;
import wt.util.WTException;

/**
 * This is an implementation of the UIValidationFilter interface for validating
 * the edit enable action
 **
 */
public class EditEnableActionFilter extends EditMappingActionFilter {

	@Override
	protected String getActionName() {
		// Returns editChoiceEnableInChoiceContext as the action id, overriding the inherited name.
		return "editChoiceEnableInChoiceContext";
	}

	@Override
	protected ChoiceRule getChoiceRule(Choice choice, ChoiceRuleScope scope,
			WTReference objRef) throws WTException {
		// Enable info is looked up for the choice in the given scope and object reference. Only
		// GLOBAL picks getChoiceEnable, so LOCAL and ALL both return the local enable.
		ChoiceInfo ci = OptionsClientHelper.service.getChoiceEnableInfo(choice,
				scope, objRef);
		return ((ChoiceRuleScope.GLOBAL.equals(scope)) ? ci.getChoiceEnable()
				: ci.getLocalChoiceEnable());
	}

}
