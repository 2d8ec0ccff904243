/*
 * Supplies the conditional rule variant of the candidate choice rule table. The base class
 * resolves the option set from the request, switching to its working copy when it is checked out,
 * and builds the shared columns; this class supplies the id, label and rows.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import wt.util.WTException;

/**
 * Builds the model data and configuration for the <code>CandidateConditionalRules.table</code> table.
 */
@ComponentBuilder("CandidateConditionalRules.table")
public class CandidateConditionalRulesTableBuilder extends AbstractCandidateChoiceRulesTableBuilder {

	/** {@inheritDoc} */
	@Override
	public String getTableId() {
		return "CandidateConditionalRules.table";
	}
	
	/** {@inheritDoc} */
	@Override
	public String getTableLabel() {
		return getDisplayLabel("CANDIDATE_CONDITIONALRULES_TABLE_LABEL");
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getTableData(OptionSet inOptionSet) throws WTException {
		// If the request's oid does not refer to an option set, the base class passes null here.
		return OptionsClientHelper.service.getCandidateConditionalRuleInfo(inOptionSet);
	}
}
