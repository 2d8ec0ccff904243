package com.lorlevik.windchill.option.bean;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import wt.fc.WTReference;
import wt.lifecycle.State;

/**
 * One iteration of a choice rule as the rules engine takes it. Its type is the model class name of
 * the rule (ChoiceMapping, ChoiceEnable, ChoiceConstraint or ChoiceRule for a conditional rule).
 * An include or enable rule has its source choice as expression and its target choices as result
 * action; an exclude rule has only the result action (its mutually exclusive choices). A
 * conditional rule has its expression over member labels ({@code C<choice master id>}), the
 * members by label, and its action members.
 */
public class RuleInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final WTReference ruleId;
    private final String ruleType;
    private final String number;
    private final RuleMemberInfo expression;
    private final Collection<RuleMemberInfo> resultAction;
    private final String expressionString;
    private final Map<String, RuleMemberInfo> expressionMemberMap;
    private final Collection<RuleMemberInfo> actionMembers;
    private State lifeCycleState;
    private List productEffectivities;
    private List pendingEffectivities;

    /** An include, enable or exclude rule. */
    public RuleInfoBean(WTReference ruleId, String ruleType, String number, RuleMemberInfo expression,
            Collection<RuleMemberInfo> resultAction) {
        this(ruleId, ruleType, number, expression, resultAction, null, Collections.<String, RuleMemberInfo>emptyMap(),
                Collections.<RuleMemberInfo>emptyList());
    }

    /** A conditional rule. */
    public RuleInfoBean(WTReference ruleId, String ruleType, String number, String expressionString,
            Map<String, RuleMemberInfo> expressionMemberMap, Collection<RuleMemberInfo> actionMembers) {
        this(ruleId, ruleType, number, null, Collections.<RuleMemberInfo>emptyList(), expressionString, expressionMemberMap,
                actionMembers);
    }

    private RuleInfoBean(WTReference ruleId, String ruleType, String number, RuleMemberInfo expression,
            Collection<RuleMemberInfo> resultAction, String expressionString, Map<String, RuleMemberInfo> expressionMemberMap,
            Collection<RuleMemberInfo> actionMembers) {
        this.ruleId = ruleId;
        this.ruleType = ruleType;
        this.number = number;
        this.expression = expression;
        this.resultAction = resultAction;
        this.expressionString = expressionString;
        this.expressionMemberMap = expressionMemberMap;
        this.actionMembers = actionMembers;
    }

    /** A reference to the rule iteration. */
    public WTReference getRuleId() {
        return ruleId;
    }

    /** The model class name of the rule. */
    public String getRuleType() {
        return ruleType;
    }

    public String getNumber() {
        return number;
    }

    /** The source choice of an include or enable rule; null for other rules. */
    public RuleMemberInfo getExpression() {
        return expression;
    }

    /** The target choices of an include or enable rule, the members of an exclude rule. */
    public Collection<RuleMemberInfo> getResultAction() {
        return resultAction;
    }

    /** The condition of a conditional rule over member labels; null for other rules. */
    public String getExpressionString() {
        return expressionString;
    }

    /** The members of the condition by label. */
    public Map<String, RuleMemberInfo> getExpressionMemberMap() {
        return expressionMemberMap;
    }

    /** The choices a conditional rule acts on, with their actions. */
    public Collection<RuleMemberInfo> getActionMembers() {
        return actionMembers;
    }

    public void setLifeCycleState(State lifeCycleState) {
        this.lifeCycleState = lifeCycleState;
    }

    public void setProductEffectivities(List productEffectivities) {
        this.productEffectivities = productEffectivities;
    }

    public void setPendingEffectivities(List pendingEffectivities) {
        this.pendingEffectivities = pendingEffectivities;
    }

    @Override
    public String toString() {
        return ruleType.substring(ruleType.lastIndexOf('.') + 1) + " " + number + " ("
                + (ruleId == null ? null : ruleId.getKey()) + ")";
    }
}
