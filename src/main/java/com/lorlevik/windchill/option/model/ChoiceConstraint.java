package com.lorlevik.windchill.option.model;

/** An exclude rule: the choices mapped to the rule exclude each other. */
public class ChoiceConstraint extends ChoiceRule {

    private static final long serialVersionUID = 1L;


    @Override
    protected ChoiceRuleMaster newRuleMaster() {
        return new ChoiceConstraintMaster();
    }

    @Override
    public ChoiceRuleType getRuleType() {
        return ChoiceRuleType.MUTUALLY_EXCLUSIVE_RULE;
    }
}
