/*
 * Turns the conditional rules that a ConfigQueryInfo selects into ConditionalRuleBeans. The public
 * entry first settles the rule class and config specs. It then takes rules either by explicit ids
 * or from the query's option set. Both paths end in newConditionalRuleBeans, which builds each
 * bean from the rule's action links and the expression info from ConditionalRuleHelper. A query
 * with neither ids nor an option set yields no beans.
 */
package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.bean.RuleMemberActionBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.config.ConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/**
 * Builds the beans of the conditional rules a {@link ConfigQueryInfo} asks for, from the rule
 * iterations and their action links.
 */
public class LightweightConditionalRuleInflator {

    /**
     * The rules asked for by id, else the rules of the option set in the scope (without the global
     * rules it ignores), in the iterations the config specs pick.
     */
    public static Collection<ConditionalRuleBean> getConditionalRuleBeans(ConfigQueryInfo query) throws WTException {
        // Without a class in the query, conditional rules (ChoiceRule) are asked for.
        Class ruleClass = query.getConfigClass() == null ? ChoiceRule.class : query.getConfigClass();
        // A non-empty list of specs wins over the single spec; with neither, specs stays null and
        // selectIterations falls back to the latest iterations.
        List<? extends ConfigSpec> specs = query.getConfigSpecs() != null && !query.getConfigSpecs().isEmpty()
                ? query.getConfigSpecs()
                : query.getConfigSpec() == null ? null : Collections.singletonList(query.getConfigSpec());
        List<ChoiceRule> rules;
        // Ids take precedence over the option set: a non-null but empty id array gives no rules,
        // even when an option set is also set.
        if (query.getConfigSpecManagedIds() != null) {
            List<ChoiceRule> given = getRules(query.getConfigSpecManagedIds(), ruleClass, query);
            if (specs != null) {
                // With specs, the given iterations only name their masters, and the specs choose
                // which iterations come back, so these may differ from the ids asked for;
                // allLatestRevisions is not applied on this path.
                rules = ChoiceRuleQuery.selectIterations(ChoiceRuleQuery.getIterations(ChoiceRuleQuery.masterIds(given), ruleClass),
                        specs, false, query.isOnlyCheckedIns());
            } else {
                rules = new ArrayList<ChoiceRule>();
                for (ChoiceRule rule : given) {
                    // Without specs, each given iteration is kept as it is unless it is a working
                    // copy and checked-in rules are wanted, or it is not the latest iteration and
                    // only latest iterations are wanted.
                    if ((!query.isOnlyCheckedIns() || !WorkInProgressHelper.isWorkingCopy(rule))
                            && (!query.isOnlyReturnLatestIterations() || rule.isLatestIteration())) {
                        rules.add(rule);
                    }
                }
            }
        } else if (query.getOptionSet() != null) {
            OptionSet optionSet = query.getOptionSet();
            Set<Long> masterIds = ChoiceRuleQuery.getRuleMasterIds(optionSet, ruleClass, query.getScope());
            Set<Long> ignored = ChoiceRuleQuery.getIgnoredRuleMasterIds(optionSet);
            rules = new ArrayList<ChoiceRule>();
            for (ChoiceRule rule : ChoiceRuleQuery.selectIterations(ChoiceRuleQuery.getIterations(masterIds, ruleClass), specs,
                    query.isReturnAllLatestRevisions(), query.isOnlyCheckedIns())) {
                // Local rules are always kept; a global rule is dropped only when its master id is
                // in the option set's ignored list.
                if (rule.isLocal() || !ignored.contains(ChoiceRuleQuery.masterId(rule))) {
                    rules.add(rule);
                }
            }
        } else {
            rules = Collections.emptyList();
        }
        return newConditionalRuleBeans(rules, query.isExpandExpression(), query.isExpandAlias());
    }

    /** The rule iterations with the ids, of the class and in the scope. */
    private static List<ChoiceRule> getRules(long[] ids, Class ruleClass, ConfigQueryInfo query) throws WTException {
        List<ChoiceRule> rules = new ArrayList<ChoiceRule>();
        // Returning early keeps an empty id array out of the query's search condition.
        if (ids.length == 0) {
            return rules;
        }
        QuerySpec qs = new QuerySpec(ChoiceRule.class);
        // The index array points the condition at the query's first and only class, ChoiceRule.
        qs.appendWhere(new SearchCondition(ChoiceRule.class, "thePersistInfo.theObjectIdentifier.id", ids), new int[] { 0 });
        QueryResult qr = PersistenceHelper.manager.find(qs);
        while (qr.hasMoreElements()) {
            ChoiceRule rule = (ChoiceRule) qr.nextElement();
            // The class and scope are checked on each loaded rule, since the query filters by id
            // alone.
            if (ChoiceRuleQuery.isOfClass(rule, ruleClass) && ChoiceRuleQuery.inScope(rule, query.getScope())) {
                rules.add(rule);
            }
        }
        return rules;
    }

    static Collection<ConditionalRuleBean> newConditionalRuleBeans(Collection<ChoiceRule> rules, boolean expandExpression,
            boolean expandAlias) throws WTException {
        List<ConditionalRuleBean> beans = new ArrayList<ConditionalRuleBean>(rules.size());
        for (ChoiceRule rule : rules) {
            beans.add(newConditionalRuleBean(rule, expandExpression, expandAlias));
        }
        return beans;
    }

    static ConditionalRuleBean newConditionalRuleBean(ChoiceRule rule, boolean expandExpression, boolean expandAlias)
            throws WTException {
        List<RuleMemberActionBean> actionMembers = new ArrayList<RuleMemberActionBean>();
        // Passing false returns the RuleMemberActionLink objects themselves rather than the
        // members at their other end, so each link's action and group reach the bean.
        QueryResult links = PersistenceHelper.manager.navigate(rule, RuleMemberActionLink.RULE_MEMBER_ROLE,
                RuleMemberActionLink.class, false);
        while (links.hasMoreElements()) {
            actionMembers.add(new RuleMemberActionBean((RuleMemberActionLink) links.nextElement()));
        }
        return new ConditionalRuleBean(rule, ConditionalRuleHelper.getExpressionInfo(rule, expandExpression, expandAlias),
                actionMembers);
    }
}
