package com.lorlevik.windchill.option.model;

import wt.fc.ObjectToObjectLink;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * A member (role B "ruleMember": a choice master) of a conditional rule's result (role A
 * "choiceRule"), with the action done to it and the action group it belongs to.
 */
public class RuleMemberActionLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static final String CHOICE_RULE_ROLE = "choiceRule";
    public static final String RULE_MEMBER_ROLE = "ruleMember";

    private RuleMemberAction action;
    private String ruleActionGroup;

    public static RuleMemberActionLink newRuleMemberActionLink(ChoiceRule choiceRule, RuleMember ruleMember)
            throws WTException {
        RuleMemberActionLink link = new RuleMemberActionLink();
        link.initialize(choiceRule, ruleMember);
        return link;
    }

    public ChoiceRule getChoiceRule() {
        return (ChoiceRule) getRoleAObject();
    }

    public RuleMember getRuleMember() {
        return (RuleMember) getRoleBObject();
    }

    public RuleMemberAction getAction() {
        return action;
    }

    public void setAction(RuleMemberAction action) throws WTPropertyVetoException {
        this.action = action;
    }

    public String getRuleActionGroup() {
        return ruleActionGroup;
    }

    public void setRuleActionGroup(String ruleActionGroup) throws WTPropertyVetoException {
        this.ruleActionGroup = ruleActionGroup;
    }
}
