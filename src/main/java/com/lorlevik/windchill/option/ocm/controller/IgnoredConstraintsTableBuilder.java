/*
 * Fills in the id, label and data hooks of AbstractIgnoreChoiceRulesTableBuilder for the table of
 * ignored candidate choice constraints of an OptionSet.
 */
package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.HashSet;

import wt.fc.collections.CollectionContainsDeletedException;
import wt.util.WTException;

/**
 * This builder builds ComponentConfig & ComponentData for ignored
 * Constraints table
 * 
 * 
 */

@ComponentBuilder(value = { "IgnoredConstraints.table" })
public class IgnoredConstraintsTableBuilder extends AbstractIgnoreChoiceRulesTableBuilder {

	public IgnoredConstraintsTableBuilder() {
	}

	@Override
	public String getTableId() {
		// This id must match the annotation value so that both name the same table.
		return "IgnoredConstraints.table";
	}

	@Override
	public String getTableLabel() {
		// The label key is resolved through the inherited getDisplayLabel.
		return getDisplayLabel("IGNORED_CONSTRAINTS_TABLE_LABEL");
	}

	@Override
	public Object getTableData(OptionSet optionSet) throws WTException {
		try {
			return OptionsClientHelper.service.getIgnoredCandidateChoiceConstraintInfo(optionSet);
		} catch (CollectionContainsDeletedException e) {
			// CollectionContainsDeletedException is converted into an empty set.
			return new HashSet<>(0);
		}
	}
}
