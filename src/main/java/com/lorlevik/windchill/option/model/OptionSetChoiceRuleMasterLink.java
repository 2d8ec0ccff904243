package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;

/**
 * Makes a choice rule (its master, role B "choiceRuleMaster") a rule of an option set iteration
 * (role A "optionSet") whose local rule changes are managed independently.
 */
public class OptionSetChoiceRuleMasterLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String OPTION_SET_ROLE = "optionSet";
    public static final String CHOICE_RULE_MASTER_ROLE = "choiceRuleMaster";

    public static OptionSetChoiceRuleMasterLink newOptionSetChoiceRuleMasterLink(OptionSet optionSet,
            ChoiceRuleMaster choiceRuleMaster) throws WTException {
        OptionSetChoiceRuleMasterLink link = new OptionSetChoiceRuleMasterLink();
        link.initialize(optionSet, choiceRuleMaster);
        return link;
    }

    public OptionSet getOptionSet() {
        return (OptionSet) getRoleAObject();
    }

    public ChoiceRuleMaster getChoiceRuleMaster() {
        return (ChoiceRuleMaster) getRoleBObject();
    }
}
