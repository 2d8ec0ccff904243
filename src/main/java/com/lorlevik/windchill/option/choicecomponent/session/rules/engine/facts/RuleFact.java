package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts;

/**
 * A choice rule as the rules engine takes it. Its name (the rule number) is the one conflict
 * messages show.
 */
public abstract class RuleFact extends EngineFact {

	private static final long serialVersionUID = 1L;

	private String name;

	public RuleFact(String name, String uniqueName) {
		super(uniqueName);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
