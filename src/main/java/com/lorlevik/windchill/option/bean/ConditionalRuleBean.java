/*
 * Copies the columns of one ChoiceRule iteration into final fields when it is built. The bean can
 * then be serialized and read without the stored rule. Parts of the rule that may be absent
 * (checkout info, iteration and version identifiers, domain, ownership) become null, or 0 for the
 * domain, instead of being dereferenced. getRuleActionData regroups the flat list of action
 * members into one RuleActionData per action and action group.
 */
package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.rule.RuleActionData;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.State;
import wt.locks.LockHelper;
import wt.org.WTPrincipalReference;
import wt.vc.wip.WorkInProgressState;

/**
 * The columns of one conditional rule iteration, read once, with its condition
 * ({@link #getExpressionInfo()}) and the choices it acts on. {@code ConditionalRuleInfo} builds a
 * rule for display from it without loading the stored one.
 */
public class ConditionalRuleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ObjectReference rule;
    private final ObjectReference ruleMaster;
    private final String ruleNumber;
    private final String ruleDescription;
    private final Timestamp ruleLastModified;
    private final String seriesName;
    private final WTContainerRef container;
    private final boolean local;
    private final boolean hangingChange;
    private final boolean pendingChange;
    private final boolean resultingChange;
    private final boolean variance;
    private final State lcState;
    private final WorkInProgressState workInProgressState;
    /**
     * Identifier values are kept as strings, not as identifier objects.
     */
    private final String iterationId;
    private final long branchId;
    private final String versionId;
    private final long domain;
    private final WTPrincipalReference owner;
    /**
     * The locker as it was when the bean was built; a later lock or unlock is not reflected.
     */
    private final WTPrincipalReference locker;
    private final LogicalExpressionInfo expressionInfo;
    /**
     * Kept as the caller passed it, so getRuleActionData reads whatever that collection holds at
     * call time.
     */
    private final Collection<RuleMemberActionBean> ruleActionMembers;

    public ConditionalRuleBean(ChoiceRule choiceRule, LogicalExpressionInfo expressionInfo,
            Collection<RuleMemberActionBean> ruleActionMembers) {
        // Fresh references by id, so that a reader may set other objects into them.
        this.rule = ObjectReference.newObjectReference(PersistenceHelper.getObjectIdentifier(choiceRule));
        // A new reference built from the master's key, not the rule's own master reference object.
        this.ruleMaster = ObjectReference.newObjectReference(choiceRule.getMasterReference().getKey());
        this.ruleNumber = choiceRule.getNumber();
        this.ruleDescription = choiceRule.getDescription();
        // The modify stamp comes from the rule's persist info; the rule must already have one, or
        // this line fails.
        this.ruleLastModified = choiceRule.getPersistInfo().getModifyStamp();
        this.seriesName = choiceRule.getMaster().getSeries();
        this.container = choiceRule.getContainerReference();
        this.local = choiceRule.isLocal();
        this.hangingChange = choiceRule.isHasHangingChange();
        this.pendingChange = choiceRule.isHasPendingChange();
        this.resultingChange = choiceRule.isHasResultingChange();
        this.variance = choiceRule.isHasVariance();
        this.lcState = choiceRule.getLifeCycleState();
        // A rule with no checkout info gets a null work-in-progress state.
        this.workInProgressState = choiceRule.getCheckoutInfo() == null ? null : choiceRule.getCheckoutInfo().getState();
        this.iterationId = choiceRule.getIterationIdentifier() == null ? null : choiceRule.getIterationIdentifier().getValue();
        this.branchId = choiceRule.getBranchIdentifier();
        this.versionId = choiceRule.getVersionIdentifier() == null ? null : choiceRule.getVersionIdentifier().getValue();
        // Both the domain reference and its key must be present; otherwise the domain is 0.
        this.domain = choiceRule.getDomainRef() == null || choiceRule.getDomainRef().getKey() == null ? 0
                : choiceRule.getDomainRef().getKey().getId();
        this.owner = choiceRule.getOwnership() == null ? null : choiceRule.getOwnership().getOwner();
        // The lock is read once, at construction.
        this.locker = LockHelper.getLocker(choiceRule);
        this.expressionInfo = expressionInfo;
        this.ruleActionMembers = ruleActionMembers;
    }

    /** A reference to the rule iteration, by its id. */
    public ObjectReference getRule() {
        return rule;
    }

    /** A reference to the rule master, by its id. */
    public ObjectReference getRuleMaster() {
        return ruleMaster;
    }

    public String getRuleNumber() {
        return ruleNumber;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public Timestamp getRuleLastModified() {
        return ruleLastModified;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public WTContainerRef getContainer() {
        return container;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean hasHangingChange() {
        return hangingChange;
    }

    public boolean hasPendingChange() {
        return pendingChange;
    }

    public boolean hasResultingChange() {
        return resultingChange;
    }

    public boolean hasVariance() {
        return variance;
    }

    public State getLCState() {
        return lcState;
    }

    public WorkInProgressState getWorkInProgressState() {
        return workInProgressState;
    }

    public String getIterationId() {
        return iterationId;
    }

    public long getBranchId() {
        return branchId;
    }

    public String getVersionId() {
        return versionId;
    }

    /** The id of the administrative domain, 0 when there is none. */
    public long getDomain() {
        return domain;
    }

    public WTPrincipalReference getOwner() {
        return owner;
    }

    public WTPrincipalReference getLocker() {
        return locker;
    }

    /** The condition with its members. */
    public LogicalExpressionInfo getExpressionInfo() {
        return expressionInfo;
    }

    public Collection<RuleMemberActionBean> getRuleActionMembers() {
        return ruleActionMembers;
    }

    /** The choices the rule acts on, one entry per action and action group, in the order met. */
    public Collection<RuleActionData> getRuleActionData() {
        // firsts keeps the first bean seen for each action and group and supplies the action and
        // group of the result; members gathers the member objects for that key.
        Map<String, RuleMemberActionBean> firsts = new LinkedHashMap<String, RuleMemberActionBean>();
        Map<String, Set<RuleMember>> members = new LinkedHashMap<String, Set<RuleMember>>();
        for (RuleMemberActionBean bean : ruleActionMembers) {
            // The key joins action and group, so the same action in two groups gives two entries.
            // For example, beans (A, g1, m1), (B, g1, m2) and (A, g1, m3) produce A$g1 with {m1,
            // m3} and B$g1 with {m2}.
            String key = bean.getAction() + "$" + bean.getRuleActionGroup();
            if (!members.containsKey(key)) {
                firsts.put(key, bean);
                members.put(key, new HashSet<RuleMember>());
            }
            // A HashSet merges a member repeated under one key, and the order of members within a
            // key is not kept.
            members.get(key).add((RuleMember) bean.getMember().getObject());
        }
        Collection<RuleActionData> result = new ArrayList<RuleActionData>(members.size());
        // firsts is a LinkedHashMap, so the results follow the order in which each key first
        // appeared.
        for (Map.Entry<String, RuleMemberActionBean> first : firsts.entrySet()) {
            result.add(new RuleActionData(first.getValue().getAction(), members.get(first.getKey()),
                    first.getValue().getRuleActionGroup()));
        }
        return result;
    }
}
