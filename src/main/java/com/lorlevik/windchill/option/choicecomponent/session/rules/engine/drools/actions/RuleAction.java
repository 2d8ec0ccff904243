package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RequiredChoicesInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;
import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.io.Serializable;

/**
 * What a rule asks of one choice while it holds: to be selected (SelectedByRule) or to be
 * unselected and disabled (UnselectedByRule). The owner is the rule fact that asks, or, for what no
 * choice rule asks, the RequiredChoicesInfo of a required option or the EffectivityInfo.
 */
public class RuleAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SELECT_KEY_SUFFIX = "$" + RuleMemberAction.SELECT;

	private Object owner;
	private ChoiceFact choiceFact;
	private RuleStatus ruleStatus;

	public RuleAction(Object owner, ChoiceFact choiceFact, RuleStatus ruleStatus) {
		this.owner = owner;
		this.choiceFact = choiceFact;
		this.ruleStatus = ruleStatus;
	}

	/**
	 * The status a rule's action key ({@code <group>$<RuleMemberAction>}) asks for: SELECT selects,
	 * the other actions unselect and disable.
	 */
	public static RuleStatus statusOf(String actionKey) {
		return actionKey.endsWith(SELECT_KEY_SUFFIX) ? RuleStatus.SelectedByRule : RuleStatus.UnselectedByRule;
	}

	public Object getOwner() {
		return owner;
	}

	/**
	 * Null when no choice rule asks for the action.
	 */
	public RuleFact getRuleFact() {
		return owner instanceof RuleFact ? (RuleFact) owner : null;
	}

	/**
	 * The rule's name, or the unique name of the required option; null for effectivity.
	 */
	public String getRuleName() {
		if (owner instanceof RuleFact)
			return ((RuleFact) owner).getName();
		if (owner instanceof RequiredChoicesInfo)
			return ((RequiredChoicesInfo) owner).getOwnerName();
		return null;
	}

	public ChoiceFact getChoiceFact() {
		return choiceFact;
	}

	public String getElementId() {
		return choiceFact.getUniqueName();
	}

	public RuleStatus getRuleStatus() {
		return ruleStatus;
	}
}
