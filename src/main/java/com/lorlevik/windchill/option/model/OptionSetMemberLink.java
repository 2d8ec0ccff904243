package com.lorlevik.windchill.option.model;

import java.sql.Timestamp;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;

/**
 * Makes a choice (its master, role B "choiceMaster") a member of an option set iteration (role A
 * "optionSet"), effective from its start date to its end date when they are set; merged marks a
 * link brought in by merging option sets.
 */
public class OptionSetMemberLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String OPTION_SET_ROLE = "optionSet";
    public static final String CHOICE_MASTER_ROLE = "choiceMaster";

    private Timestamp startDate;
    private Timestamp endDate;
    private boolean merged;

    /** Links the option set to the master of the choice. */
    public static OptionSetMemberLink newOptionSetMemberLink(OptionSet optionSet, Choice choice) throws WTException {
        OptionSetMemberLink link = new OptionSetMemberLink();
        link.initialize(optionSet, choice.getMaster());
        return link;
    }

    public OptionSet getOptionSet() {
        return (OptionSet) getRoleAObject();
    }

    public ChoiceMaster getChoiceMaster() {
        return (ChoiceMaster) getRoleBObject();
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }
}
