package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleInfoBeanContainer;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.model.RuleMemberActionLink;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.wpcfg.logic.BaseParameter;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionParameter;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.option.ExpressionDataHelper;
import wt.util.WTException;

/**
 * Reads the choice rules of an option set, a container or a choice for the rules engine, as
 * {@link RuleInfoBean}s in a {@link RuleInfoBeanContainer}.
 */
public class GetRulesHelper {

    /** The label of a choice in the expressions the rules engine evaluates: C and the master id. */
    private static final String CHOICE_LABEL_PREFIX = "C";

    /**
     * The rules of the context in the scope, in the iterations the filter's rule config specs pick
     * (the latest ones when it has none).
     *
     * @param ruleClass the kind of rule (exactly), null for all
     */
    public static RuleInfoBeanContainer getChoiceRules(WTReference contextRef, Class ruleClass, ChoiceRuleScope scope,
            ATONavigationFilter filter) throws WTException {
        List<ATORuleConfigSpec> specs = filter == null ? null : filter.getConfigSpecs();
        return getChoiceRules(contextRef, ruleClass, scope, specs, false, false);
    }

    /**
     * The rules of the context (an option set, a container or a choice) in the scope. The config
     * specs pick the iterations; without them the latest iteration of each rule is taken, or with
     * allLatestRevisions the latest iteration of each of its versions. The global rules an option
     * set ignores are in the container, apart.
     *
     * @param ruleClass the kind of rule (exactly), null for all
     * @param onlyCheckedIns leave working copies out
     */
    public static RuleInfoBeanContainer getChoiceRules(WTReference contextRef, Class ruleClass, ChoiceRuleScope scope,
            List<ATORuleConfigSpec> specs, boolean allLatestRevisions, boolean onlyCheckedIns) throws WTException {
        Persistable context = contextRef.getObject();
        Set<Long> masterIds;
        Set<Long> ignored = new LinkedHashSet<Long>();
        if (context instanceof OptionSet) {
            masterIds = ChoiceRuleQuery.getRuleMasterIds((OptionSet) context, ruleClass, scope);
            ignored = ChoiceRuleQuery.getIgnoredRuleMasterIds((OptionSet) context);
        } else if (context instanceof WTContainer) {
            masterIds = ChoiceRuleQuery.masterIds(ChoiceRuleQuery.getContainerRules(
                    WTContainerRef.newWTContainerRef((WTContainer) context), ruleClass, scope));
        } else {
            masterIds = ChoiceRuleQuery.getChoiceRuleMasterIds((Choice) context, ruleClass, scope);
        }
        List<ChoiceRule> active = new ArrayList<ChoiceRule>();
        List<ChoiceRule> ignoredRules = new ArrayList<ChoiceRule>();
        for (ChoiceRule rule : ChoiceRuleQuery.selectIterations(ChoiceRuleQuery.getIterations(masterIds, ruleClass), specs,
                allLatestRevisions, onlyCheckedIns)) {
            if (context instanceof Choice && !ChoiceRuleQuery.refersTo(rule, (Choice) context)) {
                continue;
            }
            if (ignored.contains(ChoiceRuleQuery.masterId(rule)) && !rule.isLocal()) {
                ignoredRules.add(rule);
            } else {
                active.add(rule);
            }
        }
        return new RuleInfoBeanContainer(active, ignoredRules);
    }

    /**
     * The bean of a rule iteration. Its members are given by the latest iteration of their choices
     * that is not a working copy; a member without one is left out.
     */
    public static RuleInfoBean newRuleInfoBean(ChoiceRule rule) throws WTException {
        WTReference ruleId = ObjectReference.newObjectReference(rule);
        String ruleType = rule.getClass().getName();
        if (rule.getClass() == ChoiceRule.class) {
            return newConditionalRuleInfoBean(rule, ruleId, ruleType);
        }
        Set<Long> resultIds = ChoiceRuleQuery.getResultMemberIds(rule);
        Set<Long> allIds = new LinkedHashSet<Long>(resultIds);
        allIds.addAll(ChoiceRuleQuery.getLeadMemberIds(rule));
        Map<Long, Choice> choices = ChoiceRuleQuery.getLatestChoices(allIds);

        RuleMemberAction action = rule instanceof ChoiceConstraint ? RuleMemberAction.MUTUALLY_EXCLUSIVE
                : rule instanceof ChoiceEnable ? RuleMemberAction.DISABLE_SIB : RuleMemberAction.SELECT;
        List<RuleMemberInfo> result = new ArrayList<RuleMemberInfo>();
        for (Long id : resultIds) {
            if (choices.containsKey(id)) {
                result.add(new RuleMemberInfo(idString(choices.get(id)), action, null));
            }
        }
        RuleMemberInfo lead = null;
        Choice source = ChoiceRuleQuery.getSourceChoice(rule);
        Choice leadChoice = source == null ? null : choices.get(source.getMasterReference().getKey().getId());
        if (leadChoice != null) {
            lead = new RuleMemberInfo(idString(leadChoice), null, null);
        }
        return new RuleInfoBean(ruleId, ruleType, rule.getNumber(), lead, result);
    }

    /**
     * A conditional rule's bean: its expression parsed over the choices of its option set (of its
     * container for a global rule) and printed with member labels, the members by label, and the
     * action members.
     */
    private static RuleInfoBean newConditionalRuleInfoBean(ChoiceRule rule, WTReference ruleId, String ruleType)
            throws WTException {
        OptionSet optionSet = rule.isLocal() ? ChoiceRuleHelper.getOptionSet(rule) : null;
        Map<String, Expression> expressions = rule.getExpressionData() == null ? new LinkedHashMap<String, Expression>()
                : ExpressionHelper.parseExpression(rule, optionSet, rule.getContainerReference());

        ExpressionPrintContext labels = new ExpressionPrintContext(ExpressionPrintContext.MEMBER_ID, false);
        StringBuilder expressionString = new StringBuilder();
        Map<String, Long> labelMasterIds = new LinkedHashMap<String, Long>();
        for (Expression expression : expressions.values()) {
            if (expressionString.length() > 0) {
                expressionString.append(' ').append(ExpressionDataHelper.getDisjunctionOperator()).append(' ');
            }
            expressionString.append(expressions.size() > 1 ? "(" + expression.toString(labels) + ")" : expression.toString(labels));
            collectChoiceLabels(expression, labelMasterIds);
        }

        List<RuleMemberActionLink> links = ChoiceRuleQuery.toList(PersistenceHelper.manager.navigate(rule,
                RuleMemberActionLink.RULE_MEMBER_ROLE, RuleMemberActionLink.class, false));
        Set<Long> allIds = new LinkedHashSet<Long>(labelMasterIds.values());
        for (RuleMemberActionLink link : links) {
            allIds.add(link.getRoleBObjectRef().getKey().getId());
        }
        Map<Long, Choice> choices = ChoiceRuleQuery.getLatestChoices(allIds);

        Map<String, RuleMemberInfo> memberMap = new LinkedHashMap<String, RuleMemberInfo>();
        for (Map.Entry<String, Long> label : labelMasterIds.entrySet()) {
            if (choices.containsKey(label.getValue())) {
                memberMap.put(label.getKey(), new RuleMemberInfo(idString(choices.get(label.getValue())), null, null));
            }
        }
        Collection<RuleMemberInfo> actionMembers = new ArrayList<RuleMemberInfo>();
        for (RuleMemberActionLink link : links) {
            Choice choice = choices.get(link.getRoleBObjectRef().getKey().getId());
            if (choice != null) {
                actionMembers.add(new RuleMemberInfo(idString(choice), link.getAction(), link.getRuleActionGroup()));
            }
        }
        return new RuleInfoBean(ruleId, ruleType, rule.getNumber(), expressionString.toString(), memberMap, actionMembers);
    }

    /** The choice members of the expression: label (C and master id) to master id. */
    private static void collectChoiceLabels(Expression expression, Map<String, Long> labelMasterIds) {
        if (expression instanceof ExpressionParameter) {
            BaseParameter definition = ((ExpressionParameter) expression).getDefinition();
            String label = definition.getId();
            if (label != null && label.startsWith(CHOICE_LABEL_PREFIX)) {
                try {
                    labelMasterIds.put(label, Long.valueOf(label.substring(CHOICE_LABEL_PREFIX.length())));
                } catch (NumberFormatException e) {
                    // not a choice label
                }
            }
        }
        for (int i = 0; i < expression.getNumArgs(); i++) {
            collectChoiceLabels(expression.getArg(i), labelMasterIds);
        }
    }

    private static String idString(Choice choice) {
        return PersistenceHelper.getObjectIdentifier(choice).getStringValue();
    }
}
