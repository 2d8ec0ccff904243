package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

/**
 * The state of a choice in the rules engine: selected or unselected, by the user or by a rule. A
 * choice a rule selects is read only; a choice a rule unselects is disabled.
 */
public enum RuleStatus {
	SelectedByUser, UnselectedByUser, SelectedByRule, UnselectedByRule
}
