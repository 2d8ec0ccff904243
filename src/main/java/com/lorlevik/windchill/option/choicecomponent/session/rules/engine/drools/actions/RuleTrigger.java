package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;

import java.io.Serializable;

/**
 * Marks a choice rule whose expression holds; its actions last as long as this fact.
 */
public class RuleTrigger implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChoiceRuleFact ruleFact;

	public RuleTrigger(ChoiceRuleFact ruleFact) {
		this.ruleFact = ruleFact;
	}

	public ChoiceRuleFact getRuleFact() {
		return ruleFact;
	}

	public String getRuleName() {
		return ruleFact.getName();
	}
}
