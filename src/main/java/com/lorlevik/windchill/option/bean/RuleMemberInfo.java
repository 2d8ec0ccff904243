package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.model.RuleMemberAction;

import java.io.Serializable;

/**
 * A choice a rule reads or acts on, as the rules engine takes it: the object identifier string of
 * the choice (the iteration the option set shows), the action done to it and the action group it
 * belongs to. The action and the group are null for a member of a condition.
 */
public class RuleMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String memberIdString;
    private final RuleMemberAction action;
    private final String ruleActionGroup;

    public RuleMemberInfo(String memberIdString, RuleMemberAction action, String ruleActionGroup) {
        this.memberIdString = memberIdString;
        this.action = action;
        this.ruleActionGroup = ruleActionGroup;
    }

    public String getMemberIdString() {
        return memberIdString;
    }

    public RuleMemberAction getAction() {
        return action;
    }

    public String getRuleActionGroup() {
        return ruleActionGroup;
    }

    @Override
    public String toString() {
        return (action == null ? "" : action + (ruleActionGroup == null ? "" : "/" + ruleActionGroup) + ":") + memberIdString;
    }
}
