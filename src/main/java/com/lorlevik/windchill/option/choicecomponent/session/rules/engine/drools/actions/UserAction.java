package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;

import java.io.Serializable;

/**
 * The user's selection or unselection of a choice, for one firing. The rules mark it undone when
 * it conflicts with them, and then give the choice back its former state.
 */
public class UserAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChoiceFact choiceFact;
	private RuleStatus ruleStatus;
	private boolean undo;

	/**
	 * Takes the status the user gave the choice, which must be set before.
	 */
	public UserAction(ChoiceFact choiceFact) {
		this.choiceFact = choiceFact;
		this.ruleStatus = choiceFact.getRuleStatus();
	}

	public String getElementId() {
		return choiceFact.getUniqueName();
	}

	public RuleStatus getRuleStatus() {
		return ruleStatus;
	}

	public boolean isUndo() {
		return undo;
	}

	public void setUndo(boolean undo) {
		this.undo = undo;
	}
}
