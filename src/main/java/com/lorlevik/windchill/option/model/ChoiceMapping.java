package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.util.WTPropertyVetoException;

/** An include rule: its source choice includes (selects) the choices mapped to the rule. */
public class ChoiceMapping extends ChoiceRule {

    private static final long serialVersionUID = 1L;


    @Override
    protected ChoiceRuleMaster newRuleMaster() {
        return new ChoiceMappingMaster();
    }

    @Override
    public ChoiceRuleType getRuleType() {
        return ChoiceRuleType.INCLUDE_RULE;
    }

    /** The latest iteration of the source choice (kept on the master). */
    public Choice getSourceChoice() {
        return getMasterReference() == null ? null : ((ChoiceMappingMaster) getMaster()).getSourceChoice();
    }

    public void setSourceChoice(Choice choice) throws WTPropertyVetoException {
        ((ChoiceMappingMaster) master()).setSourceChoice(choice);
    }

    /** A reference to the latest iteration of the source choice, null when there is none. */
    public ObjectReference getSourceChoiceReference() {
        Choice choice = getSourceChoice();
        return choice == null ? null : ObjectReference.newObjectReference(choice);
    }
}
