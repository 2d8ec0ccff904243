package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.mvc.components.ComponentBuilder;

/**
 * Controller that provides the appropriate collections data for the Mapping Manage Membership Table
 */
@ComponentBuilder("optionmanager.mvc.manageMappingsMembershipTable")
public class ManageMappingsMembershipTableBuilder
  extends AbstractManageMembershipTableBuilder {
    /**
     * Table id for candidate mapping rules; paired with the ignored-mappings id below for this
     * membership table.
     */
    protected String getCandidateChoiceRulesTableId() {
        return "CandidateMappings.table";
    }

    protected String getIgnoreChoiceRulesTableId() {
        return "IgnoredMappings.table";
    }
}
