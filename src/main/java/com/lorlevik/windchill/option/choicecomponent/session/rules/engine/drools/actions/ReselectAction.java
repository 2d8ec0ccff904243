package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;

import java.io.Serializable;

/**
 * Remembers a choice the user had selected and lost. Without a cause a rule took it over, and the
 * user gets it back when the rule lets it go; with a cause another pick in its single choice option
 * displaced it, and the user gets it back only if that user action is undone.
 */
public class ReselectAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChoiceFact choiceFact;
	private UserAction cause;

	public ReselectAction(ChoiceFact choiceFact, UserAction cause) {
		this.choiceFact = choiceFact;
		this.cause = cause;
	}

	public String getElementId() {
		return choiceFact.getUniqueName();
	}

	public UserAction getCause() {
		return cause;
	}
}
