/*
 * Supplies an exclude-rule data factory whose source-choice lookup returns null for every rule.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;

import wt.util.WTException;

public class ExcludeRuleDataFactory extends AbstractRuleDataFactory {

	@Override
	protected Choice getSourceChoice(ChoiceRule rule) throws WTException {
		return null;
	}

}
