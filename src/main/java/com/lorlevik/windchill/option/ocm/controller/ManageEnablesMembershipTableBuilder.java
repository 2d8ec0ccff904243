package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;

/**
 * Controller that provides the appropriate collections data for the Enables Manage Membership Table
 */
@ComponentBuilder("optionmanager.mvc.manageEnablesMembershipTable")
public class ManageEnablesMembershipTableBuilder extends AbstractManageMembershipTableBuilder {

    /**
     * Table id for candidate enable rules; paired with the ignored-rules id below for this
     * membership table.
     */
    protected String getCandidateChoiceRulesTableId() {
        return "CandidateEnables.table";
    }

    protected String getIgnoreChoiceRulesTableId() {
        return "IgnoredEnables.table";
    }
}
