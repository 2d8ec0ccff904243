/*
 * Names the candidate and ignored conditional-rule tables for the inherited membership table. The
 * ignored id equals the id that IgnoredConditionalRulesTableBuilder registers.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;

/**
 * Membership management table for conditional rules.
 * 
 * 
 */

@ComponentBuilder(value = { "optionmanager.mvc.manageConditionalRuleMembershipTable" })
public class ManageConditionalRuleMembershipTableBuilder extends AbstractManageMembershipTableBuilder {

	@Override
	protected String getCandidateChoiceRulesTableId() {
		return "CandidateConditionalRules.table";
	}

	@Override
	protected String getIgnoreChoiceRulesTableId() {
		return "IgnoredConditionalRules.table";
	}
}
