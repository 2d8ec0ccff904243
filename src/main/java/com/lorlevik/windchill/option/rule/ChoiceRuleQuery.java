package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceEnableMaster;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMappingMaster;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.enterprise.RevisionControlled;
import wt.inf.container.WTContainerRef;
import wt.option.ExpressionMemberLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressState;

/**
 * The queries the rule helpers share: which rule masters an option set, a container or a choice
 * has in a scope, and which iterations of them a config spec picks.
 * <p>
 * An option set's local rules are linked to its iteration ({@link OptionSetChoiceRuleLink}), or to
 * their masters ({@link OptionSetChoiceRuleMasterLink}) when it manages local rule changes
 * independently. Its global rules are the ones linked to it when it uses explicit rule membership,
 * else the global rules of its container that it implies: all the choices the rule reads are
 * members of the option set, and at least one the rule acts on.
 */
final class ChoiceRuleQuery {

    private ChoiceRuleQuery() {
    }

    static boolean inScope(ChoiceRule rule, ChoiceRuleScope scope) {
        switch (scope) {
            case LOCAL:
                return rule.isLocal();
            case GLOBAL:
                return !rule.isLocal();
            default:
                return true;
        }
    }

    /** The rule class matches: any rule for null, else exactly the class. */
    static boolean isOfClass(ChoiceRule rule, Class ruleClass) {
        return ruleClass == null || rule.getClass() == ruleClass;
    }

    static long masterId(ChoiceRule rule) {
        return rule.getMasterReference().getKey().getId();
    }

    static Set<Long> masterIds(Collection<? extends ChoiceRule> rules) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (ChoiceRule rule : rules) {
            ids.add(masterId(rule));
        }
        return ids;
    }

    /** The master ids of the rules of the option set in the scope; ignored global rules included. */
    static Set<Long> getRuleMasterIds(OptionSet optionSet, Class ruleClass, ChoiceRuleScope scope) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        if (scope != ChoiceRuleScope.GLOBAL) {
            ids.addAll(getLocalRuleMasterIds(optionSet, ruleClass));
        }
        if (scope != ChoiceRuleScope.LOCAL) {
            List<ChoiceRule> global = optionSet.isUseExplicitChoiceRuleMembership()
                    ? getLinkedRules(optionSet, ruleClass, ChoiceRuleScope.GLOBAL) : getImplicitRules(optionSet, ruleClass);
            ids.addAll(masterIds(global));
        }
        return ids;
    }

    private static Set<Long> getLocalRuleMasterIds(OptionSet optionSet, Class ruleClass) throws WTException {
        if (!optionSet.isManageLocalRuleChangesIndependently()) {
            return masterIds(getLinkedRules(optionSet, ruleClass, ChoiceRuleScope.LOCAL));
        }
        Set<Long> ids = new LinkedHashSet<Long>();
        QueryResult masters = PersistenceHelper.manager.navigate(optionSet, OptionSetChoiceRuleMasterLink.CHOICE_RULE_MASTER_ROLE,
                OptionSetChoiceRuleMasterLink.class, true);
        while (masters.hasMoreElements()) {
            ChoiceRuleMaster master = (ChoiceRuleMaster) masters.nextElement();
            if (master.isLocal()) {
                ids.add(PersistenceHelper.getObjectIdentifier(master).getId());
            }
        }
        // the class is judged on the iterations
        return masterIds(getIterations(ids, ruleClass));
    }

    /** The rule iterations linked to the option set iteration, in the scope. */
    private static List<ChoiceRule> getLinkedRules(OptionSet optionSet, Class ruleClass, ChoiceRuleScope scope) throws WTException {
        List<ChoiceRule> rules = new ArrayList<ChoiceRule>();
        QueryResult linked = PersistenceHelper.manager.navigate(optionSet, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, true);
        while (linked.hasMoreElements()) {
            ChoiceRule rule = (ChoiceRule) linked.nextElement();
            if (isOfClass(rule, ruleClass) && inScope(rule, scope)) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * The latest iterations of the global rules of the option set's container that the option set
     * implies through its members.
     */
    static List<ChoiceRule> getImplicitRules(OptionSet optionSet, Class ruleClass) throws WTException {
        Set<Long> optionSetMembers = getMemberIds(optionSet);
        List<ChoiceRule> implied = new ArrayList<ChoiceRule>();
        for (ChoiceRule rule : getContainerRules(optionSet.getContainerReference(), ruleClass, ChoiceRuleScope.GLOBAL)) {
            boolean resultMember = false;
            for (Long id : getResultMemberIds(rule)) {
                resultMember |= optionSetMembers.contains(id);
            }
            if (resultMember && optionSetMembers.containsAll(getLeadMemberIds(rule))) {
                implied.add(rule);
            }
        }
        return implied;
    }

    /** The ids of the choice masters that are members of the option set iteration. */
    static Set<Long> getMemberIds(OptionSet optionSet) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        QueryResult members = PersistenceHelper.manager.navigate(optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, true);
        while (members.hasMoreElements()) {
            ids.add(PersistenceHelper.getObjectIdentifier((Persistable) members.nextElement()).getId());
        }
        return ids;
    }

    /** The master ids of the global rules the option set ignores. */
    static Set<Long> getIgnoredRuleMasterIds(OptionSet optionSet) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        QueryResult ignored = PersistenceHelper.manager.navigate(optionSet.getMaster(),
                OptionSetIgnoreChoiceRuleLink.IGNORED_CHOICE_RULE_ROLE, OptionSetIgnoreChoiceRuleLink.class, true);
        while (ignored.hasMoreElements()) {
            ids.add(PersistenceHelper.getObjectIdentifier((Persistable) ignored.nextElement()).getId());
        }
        return ids;
    }

    /** The latest iterations of the rules of the container in the scope. */
    static List<ChoiceRule> getContainerRules(WTContainerRef containerRef, Class ruleClass, ChoiceRuleScope scope) throws WTException {
        QuerySpec qs = new QuerySpec(ChoiceRule.class);
        qs.appendWhere(new SearchCondition(ChoiceRule.class, "containerReference.key.id", "=", containerRef.getKey().getId()),
                new int[] { 0 });
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(ChoiceRule.class, "iterationInfo.latest", SearchCondition.IS_TRUE), new int[] { 0 });
        List<ChoiceRule> rules = new ArrayList<ChoiceRule>();
        for (ChoiceRule rule : selectIterations(ChoiceRuleQuery.<ChoiceRule>toList(PersistenceHelper.manager.find(qs)), null, false, false)) {
            if (isOfClass(rule, ruleClass) && inScope(rule, scope)) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /** The master ids of the rules of which some iteration reads or acts on the choice. */
    static Set<Long> getChoiceRuleMasterIds(Choice choice, Class ruleClass, ChoiceRuleScope scope) throws WTException {
        ChoiceMaster choiceMaster = (ChoiceMaster) choice.getMaster();
        List<Persistable> found = new ArrayList<Persistable>();
        found.addAll(ChoiceRuleQuery.<Persistable>toList(PersistenceHelper.manager.navigate(choiceMaster,
                ChoiceMappableChoiceLink.CHOICE_MAPPABLE_ROLE, ChoiceMappableChoiceLink.class, true)));
        found.addAll(ChoiceRuleQuery.<Persistable>toList(PersistenceHelper.manager.navigate(choiceMaster,
                RuleMemberActionLink.CHOICE_RULE_ROLE, RuleMemberActionLink.class, true)));
        found.addAll(ChoiceRuleQuery.<Persistable>toList(PersistenceHelper.manager.navigate(choiceMaster, "expressionable",
                ExpressionMemberLink.class, true)));
        Set<Long> sourceMasterIds = new LinkedHashSet<Long>();
        for (Class sourceMasterClass : new Class[] { ChoiceMappingMaster.class, ChoiceEnableMaster.class }) {
            // the source choice is kept on the master, by the choice's version
            QuerySpec qs = new QuerySpec(sourceMasterClass);
            qs.appendWhere(new SearchCondition(sourceMasterClass, "sourceChoiceReference.key.branchId", "=",
                    choice.getBranchIdentifier()), new int[] { 0 });
            QueryResult masters = PersistenceHelper.manager.find(qs);
            while (masters.hasMoreElements()) {
                sourceMasterIds.add(PersistenceHelper.getObjectIdentifier((Persistable) masters.nextElement()).getId());
            }
        }
        found.addAll(getIterations(sourceMasterIds, null));
        Set<Long> ids = new LinkedHashSet<Long>();
        for (Persistable p : found) {
            if (p instanceof ChoiceRule && isOfClass((ChoiceRule) p, ruleClass) && inScope((ChoiceRule) p, scope)) {
                ids.add(masterId((ChoiceRule) p));
            }
        }
        return ids;
    }

    /** All iterations of the masters, of the rule class. */
    static List<ChoiceRule> getIterations(Collection<Long> masterIds, Class ruleClass) throws WTException {
        List<ChoiceRule> rules = new ArrayList<ChoiceRule>();
        if (masterIds.isEmpty()) {
            return rules;
        }
        long[] ids = new long[masterIds.size()];
        int i = 0;
        for (Long id : masterIds) {
            ids[i++] = id;
        }
        QuerySpec qs = new QuerySpec(ChoiceRule.class);
        qs.appendWhere(new SearchCondition(ChoiceRule.class, "masterReference.key.id", ids), new int[] { 0 });
        for (ChoiceRule rule : ChoiceRuleQuery.<ChoiceRule>toList(PersistenceHelper.manager.find(qs))) {
            if (isOfClass(rule, ruleClass)) {
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * The iterations the config specs pick: per master, those of the first spec that picks any.
     * Without specs the latest iteration of the newest version of each master (the working copy
     * when the current user has the rule checked out), or with allLatestRevisions the latest
     * iteration of each version, working copies left out. onlyCheckedIns leaves working copies out
     * before picking.
     */
    static <T extends RevisionControlled> List<T> selectIterations(List<T> iterations, List<? extends ConfigSpec> specs,
            boolean allLatestRevisions, boolean onlyCheckedIns) throws WTException {
        List<T> candidates = new ArrayList<T>();
        for (T iteration : iterations) {
            if (!onlyCheckedIns || !WorkInProgressHelper.isWorkingCopy(iteration)) {
                candidates.add(iteration);
            }
        }
        if (specs == null || specs.isEmpty()) {
            if (!allLatestRevisions) {
                return ChoiceRuleQuery.<T>toList(new LatestConfigSpec().process(toQueryResult(candidates)));
            }
            List<T> latest = new ArrayList<T>();
            for (T iteration : candidates) {
                if (iteration.isLatestIteration() && !WorkInProgressHelper.isWorkingCopy(iteration)) {
                    latest.add(iteration);
                }
            }
            return latest;
        }
        Map<Long, List<T>> picked = new LinkedHashMap<Long, List<T>>();
        for (ConfigSpec spec : specs) {
            Map<Long, List<T>> byMaster = new HashMap<Long, List<T>>();
            for (T iteration : ChoiceRuleQuery.<T>toList(spec.process(toQueryResult(candidates)))) {
                long masterId = iteration.getMasterReference().getKey().getId();
                if (!picked.containsKey(masterId)) {
                    List<T> selected = byMaster.get(masterId);
                    if (selected == null) {
                        selected = new ArrayList<T>();
                        byMaster.put(masterId, selected);
                    }
                    selected.add(iteration);
                }
            }
            picked.putAll(byMaster);
        }
        List<T> result = new ArrayList<T>();
        for (List<T> selected : picked.values()) {
            result.addAll(selected);
        }
        return result;
    }

    /** Whether the rule iteration reads or acts on the choice. */
    static boolean refersTo(ChoiceRule rule, Choice choice) throws WTException {
        Long master = choice.getMasterReference().getKey().getId();
        return getLeadMemberIds(rule).contains(master) || getResultMemberIds(rule).contains(master);
    }

    /**
     * The ids of the choice masters a rule reads: the source choice of an include or enable rule,
     * the choice members of a conditional rule's expression.
     */
    static Set<Long> getLeadMemberIds(ChoiceRule rule) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        Choice source = getSourceChoice(rule);
        if (source != null) {
            ids.add(source.getMasterReference().getKey().getId());
        } else if (rule.getClass() == ChoiceRule.class) {
            QueryResult members = PersistenceHelper.manager.navigate(rule, "member", ExpressionMemberLink.class, true);
            while (members.hasMoreElements()) {
                Object member = members.nextElement();
                if (member instanceof ChoiceMaster) {
                    ids.add(PersistenceHelper.getObjectIdentifier((ChoiceMaster) member).getId());
                }
            }
        }
        return ids;
    }

    /**
     * The ids of the choice masters a rule acts on: the choices mapped to an include, enable or
     * exclude rule, the action members of a conditional rule.
     */
    static Set<Long> getResultMemberIds(ChoiceRule rule) throws WTException {
        Set<Long> ids = new LinkedHashSet<Long>();
        QueryResult members = rule.getClass() == ChoiceRule.class
                ? PersistenceHelper.manager.navigate(rule, RuleMemberActionLink.RULE_MEMBER_ROLE, RuleMemberActionLink.class, true)
                : PersistenceHelper.manager.navigate(rule, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                        ChoiceMappableChoiceLink.class, true);
        while (members.hasMoreElements()) {
            ids.add(PersistenceHelper.getObjectIdentifier((Persistable) members.nextElement()).getId());
        }
        return ids;
    }

    /** The source choice of an include or enable rule; null for other rules. */
    static Choice getSourceChoice(ChoiceRule rule) {
        if (rule instanceof ChoiceMapping) {
            return ((ChoiceMapping) rule).getSourceChoice();
        }
        return rule instanceof ChoiceEnable ? ((ChoiceEnable) rule).getSourceChoice() : null;
    }

    /** Choice master id to the latest iteration of the choice that is not a working copy. */
    static Map<Long, Choice> getLatestChoices(Collection<Long> masterIds) throws WTException {
        Map<Long, Choice> choices = new HashMap<Long, Choice>();
        if (masterIds.isEmpty()) {
            return choices;
        }
        long[] ids = new long[masterIds.size()];
        int i = 0;
        for (Long id : masterIds) {
            ids[i++] = id;
        }
        QuerySpec qs = new QuerySpec(Choice.class);
        qs.appendWhere(new SearchCondition(Choice.class, "masterReference.key.id", ids), new int[] { 0 });
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(Choice.class, "iterationInfo.latest", SearchCondition.IS_TRUE), new int[] { 0 });
        qs.appendAnd();
        qs.appendWhere(new SearchCondition(Choice.class, "checkoutInfo.state", "<>", WorkInProgressState.WORKING), new int[] { 0 });
        QueryResult qr = PersistenceHelper.manager.find(qs);
        while (qr.hasMoreElements()) {
            Choice choice = (Choice) qr.nextElement();
            choices.put(choice.getMasterReference().getKey().getId(), choice);
        }
        return choices;
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> toList(QueryResult qr) {
        List<T> list = new ArrayList<T>(qr.size());
        qr.reset();
        while (qr.hasMoreElements()) {
            list.add((T) qr.nextElement());
        }
        return list;
    }

    static QueryResult toQueryResult(Collection<?> objects) {
        return new QueryResult(new ObjectVector(objects));
    }
}
