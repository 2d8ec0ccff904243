/*
 * Resolves the source choice of an include rule and asks for single-select enforcement; a source
 * choice is found only for ChoiceMapping rules.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;

import wt.util.WTException;

public class IncludeRuleDataFactory extends AbstractRuleDataFactory {

	@Override
	protected Choice getSourceChoice(ChoiceRule rule) throws WTException {
		Choice sourceChoice = null;
		// A rule that is not a ChoiceMapping, null included, leaves the source choice null.
		if (rule instanceof ChoiceMapping) {
			sourceChoice = ((ChoiceMapping) rule).getSourceChoice();
		}
		return sourceChoice;
	}

	@Override
	protected boolean enforceSingleSelect() {
		return true;
	}

}
