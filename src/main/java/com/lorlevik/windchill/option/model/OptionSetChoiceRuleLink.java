package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Makes a choice rule iteration (role A "choicerule") a rule of an option set iteration (role B
 * "optionset"); merged marks a link brought in by merging option sets.
 */
public class OptionSetChoiceRuleLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String CHOICE_RULE_ROLE = "choicerule";
    public static final String OPTION_SET_ROLE = "optionset";

    private boolean merged;

    public static OptionSetChoiceRuleLink newOptionSetChoiceRuleLink(ChoiceRule choiceRule, OptionSet optionSet)
            throws WTException {
        OptionSetChoiceRuleLink link = new OptionSetChoiceRuleLink();
        link.initialize(choiceRule, optionSet);
        return link;
    }

    public ChoiceRule getChoiceRule() {
        return (ChoiceRule) getRoleAObject();
    }

    public OptionSet getOptionSet() {
        return (OptionSet) getRoleBObject();
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) throws WTPropertyVetoException {
        this.merged = merged;
    }
}
