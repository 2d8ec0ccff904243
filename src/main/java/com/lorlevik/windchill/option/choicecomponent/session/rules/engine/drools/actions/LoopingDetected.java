package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;

import java.io.Serializable;

/**
 * A conflict in one firing: a choice back in a state it already held (by its id), a rule's action
 * on a choice that another rule or pick contradicts (choice and action), or a violated rule. While
 * present, the rules undo the user's action.
 */
public class LoopingDetected implements Serializable {

	private static final long serialVersionUID = 1L;

	private String elementId;
	private ChoiceFact choiceFact;
	private RuleAction ruleAction;
	private RuleFact ruleFact;

	public LoopingDetected(String elementId) {
		this.elementId = elementId;
	}

	public LoopingDetected(ChoiceFact choiceFact, RuleAction ruleAction) {
		this.choiceFact = choiceFact;
		this.ruleAction = ruleAction;
	}

	public LoopingDetected(RuleFact ruleFact) {
		this.ruleFact = ruleFact;
		this.elementId = ruleFact.getUniqueName();
	}

	public String getElementId() {
		return elementId;
	}

	public ChoiceFact getChoiceFact() {
		return choiceFact;
	}

	public RuleAction getRuleAction() {
		return ruleAction;
	}

	/**
	 * Only the violated rule; the rule of an action is the action's.
	 */
	public RuleFact getRuleFact() {
		return ruleFact;
	}

	public String getRuleName() {
		if (ruleFact != null)
			return ruleFact.getName();
		return ruleAction == null ? null : ruleAction.getRuleName();
	}
}
