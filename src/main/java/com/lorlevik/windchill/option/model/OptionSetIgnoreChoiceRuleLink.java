package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;

/**
 * Records that an option set (its master, role B "ignoredbyoptionset") ignores a choice rule (its
 * master, role A "ignoredchoicerule"), across all iterations of both.
 */
public class OptionSetIgnoreChoiceRuleLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String IGNORED_CHOICE_RULE_ROLE = "ignoredchoicerule";
    public static final String IGNORED_BY_OPTION_SET_ROLE = "ignoredbyoptionset";

    public static OptionSetIgnoreChoiceRuleLink newOptionSetIgnoreChoiceRuleLink(ChoiceRuleMaster choiceRuleMaster,
            OptionSetMaster optionSetMaster) throws WTException {
        OptionSetIgnoreChoiceRuleLink link = new OptionSetIgnoreChoiceRuleLink();
        link.initialize(choiceRuleMaster, optionSetMaster);
        return link;
    }

    public ChoiceRuleMaster getIgnoredChoiceRule() {
        return (ChoiceRuleMaster) getRoleAObject();
    }

    public OptionSetMaster getIgnoredByOptionSet() {
        return (OptionSetMaster) getRoleBObject();
    }
}
