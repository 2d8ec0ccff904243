package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;

/**
 * Controller for the Explicit Constraints Manage Membership Table
 */
@ComponentBuilder("optionmanager.mvc.ManageExplicitConstraintsTable")
public class ManageExplicitConstraintsTableBuilder
    extends AbstractManageMembershipTableBuilder {

    /**
     * Method to provide candidate choice rule table id
     */
    @Override
    protected String getCandidateChoiceRulesTableId() {
        // Id of the candidate constraints table; the ignored table below uses the same name with
        // an Ignored prefix.
        return "CandidateConstraints.table";
    }

    /**
     * Method to provide ignored choice rule table id
     */
    @Override
    protected String getIgnoreChoiceRulesTableId() {
        return "IgnoredConstraints.table";
    }
}
