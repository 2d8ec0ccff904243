/*
 * Reuses the candidate choice rule table's data and columns but swaps in the toolbar action model
 * for ignored rules.
 */
package com.lorlevik.windchill.option.ocm.controller;

public abstract class AbstractIgnoreChoiceRulesTableBuilder extends AbstractCandidateChoiceRulesTableBuilder{

	@Override
	public String getActionModel() {
		return "Ignored_ChoiceRule_Membership_tabletoolbar_actions";
	}
	
}
