package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.util.WTPropertyVetoException;

/** An enable rule: the choices mapped to the rule are available only when its source choice is selected. */
public class ChoiceEnable extends ChoiceRule {

    private static final long serialVersionUID = 1L;


    @Override
    protected ChoiceRuleMaster newRuleMaster() {
        return new ChoiceEnableMaster();
    }

    @Override
    public ChoiceRuleType getRuleType() {
        return ChoiceRuleType.ENABLE_RULE;
    }

    /** The latest iteration of the source choice (kept on the master). */
    public Choice getSourceChoice() {
        return getMasterReference() == null ? null : ((ChoiceEnableMaster) getMaster()).getSourceChoice();
    }

    public void setSourceChoice(Choice choice) throws WTPropertyVetoException {
        ((ChoiceEnableMaster) master()).setSourceChoice(choice);
    }

    /** A reference to the latest iteration of the source choice, null when there is none. */
    public ObjectReference getSourceChoiceReference() {
        Choice choice = getSourceChoice();
        return choice == null ? null : ObjectReference.newObjectReference(choice);
    }
}
