/*
 * Supplies the mapping variant of the candidate choice rule table. The base class finds the option
 * set, using its working copy when it is checked out, and builds the shared columns; this class
 * fills in the id, label and rows.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import wt.util.WTException;

/**
 * Builds the model data and configuration for the <code>CandidateMappings.table</code> table.
 */
@ComponentBuilder("CandidateMappings.table")
public class CandidateMappingsTableBuilder extends AbstractCandidateChoiceRulesTableBuilder {

	/** {@inheritDoc} */
	@Override
	public String getTableId() {
		return "CandidateMappings.table";
	}
	
	/** {@inheritDoc} */
	@Override
	public String getTableLabel() {
		// The label key is looked up in the option resource bundle through the base class's cached
		// message source.
		return getDisplayLabel("CANDIDATE_MAPPINGS_TABLE_LABEL");
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getTableData(OptionSet inOptionSet) throws WTException {
		return OptionsClientHelper.service.getCandidateChoiceMappingInfo(inOptionSet);
	}
}
