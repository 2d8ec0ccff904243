package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.bean.RuleMemberActionBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.ExpressionPropertiesHelper;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.ExpressionAliasMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;
import com.lorlevik.wpcfg.logic.BaseParameter;
import com.lorlevik.wpcfg.logic.ChoiceMemberDefinition;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionParameter;
import com.lorlevik.wpcfg.logic.OptionMemberDefinition;
import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;
import com.lorlevik.wpcfg.logic.bean.OptionMemberBean;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.util.WTException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;

/**
 * Reads conditional rules ({@link ChoiceRule} itself, not its subclasses) as
 * {@link ConditionalRuleBean}s: of a container, an option set or a choice, or as a
 * {@link ConfigQueryInfo} asks; and writes a rule as text.
 */
public class ConditionalRuleHelper {

    private static final String RESOURCE = ruleResource.class.getName();

    /** The latest iterations of the conditional rules of the container in the scope. */
    public static Collection<ConditionalRuleBean> getConditionalRuleBeans(WTContainerRef containerRef, ChoiceRuleScope scope)
            throws WTException {
        return LightweightConditionalRuleInflator.newConditionalRuleBeans(
                ChoiceRuleQuery.getContainerRules(containerRef, ChoiceRule.class, scope), true, true);
    }

    /**
     * The latest iterations of the conditional rules of the option set in the scope, without the
     * global rules it ignores; aliases in their expressions are not expanded.
     */
    public static Collection<ConditionalRuleBean> getConditionalRuleBeansNoAliasExpansion(OptionSet optionSet,
            ChoiceRuleScope scope, boolean expandExpression) throws WTException {
        ConfigQueryInfo query = ConfigQueryInfo.newConfigQueryInfo();
        query.setOptionSet(optionSet);
        query.setScope(scope);
        query.setExpandExpression(expandExpression);
        query.setExpandAlias(false);
        return getConditionalRuleBeans(query);
    }

    /**
     * The latest iterations of the conditional rules that read or act on the choice, each with the
     * option set of a local rule (null for a global rule).
     */
    public static Map<ConditionalRuleBean, OptionSet> getConditionalRuleBeans(Choice choice) throws WTException {
        Map<ConditionalRuleBean, OptionSet> result = new LinkedHashMap<ConditionalRuleBean, OptionSet>();
        Set<Long> masterIds = ChoiceRuleQuery.getChoiceRuleMasterIds(choice, ChoiceRule.class, ChoiceRuleScope.ALL);
        for (ChoiceRule rule : ChoiceRuleQuery.selectIterations(ChoiceRuleQuery.getIterations(masterIds, ChoiceRule.class),
                null, false, false)) {
            if (ChoiceRuleQuery.refersTo(rule, choice)) {
                result.put(LightweightConditionalRuleInflator.newConditionalRuleBean(rule, true, true),
                        rule.isLocal() ? ChoiceRuleHelper.getOptionSet(rule) : null);
            }
        }
        return result;
    }

    public static Collection<ConditionalRuleBean> getConditionalRuleBeans(ConfigQueryInfo query) throws WTException {
        return LightweightConditionalRuleInflator.getConditionalRuleBeans(query);
    }

    /**
     * The global conditional rules the option set implies through its members (whatever its rule
     * membership and whether it ignores them), in the iterations the spec picks (the latest ones
     * without a spec).
     */
    public static Collection<ConditionalRuleBean> getImplicitConditionalRuleBeans(ATORuleConfigSpec spec, OptionSet optionSet,
            boolean expandExpression, boolean expandAlias) throws WTException {
        Set<Long> masterIds = ChoiceRuleQuery.masterIds(ChoiceRuleQuery.getImplicitRules(optionSet, ChoiceRule.class));
        List<ChoiceRule> rules = ChoiceRuleQuery.selectIterations(ChoiceRuleQuery.getIterations(masterIds, ChoiceRule.class),
                spec == null ? null : Collections.singletonList(spec), false, false);
        return LightweightConditionalRuleInflator.newConditionalRuleBeans(rules, expandExpression, expandAlias);
    }

    /**
     * The rule as text: "IF condition THEN action: members; action: members", the condition as the
     * expression info prints it, the members by name or by number as the container writes
     * expressions, sorted.
     */
    public static String getConditionalRuleDisplayString(LogicalExpressionInfo expressionInfo,
            Collection<RuleMemberActionBean> ruleActionMembers, Locale locale) throws WTException {
        boolean nameFormat = ExpressionPropertiesHelper.isNameFormat(expressionInfo.getContainerRef());
        Map<String, Set<String>> actions = new LinkedHashMap<String, Set<String>>();
        for (RuleMemberActionBean member : ruleActionMembers) {
            String key = member.getAction().getDisplay(locale)
                    + (member.getRuleActionGroup() == null || member.getRuleActionGroup().trim().isEmpty() ? ""
                            : " (" + member.getRuleActionGroup() + ")");
            Set<String> names = actions.get(key);
            if (names == null) {
                names = new TreeSet<String>();
                actions.put(key, names);
            }
            names.add(nameFormat ? member.getName() : member.getNumber());
        }
        StringBuilder then = new StringBuilder();
        for (Map.Entry<String, Set<String>> action : actions.entrySet()) {
            if (then.length() > 0) {
                then.append("; ");
            }
            then.append(action.getKey()).append(": ").append(String.join(", ", action.getValue()));
        }
        String pattern = ResourceBundle.getBundle(RESOURCE, locale).getString(ruleResource.CONDITIONAL_RULE_DISPLAY);
        String condition = ExpressionPropertiesHelper.getExpressionRenderer().getAdvancedExpression(expressionInfo, nameFormat);
        return new MessageFormat(pattern, locale).format(new Object[] { condition, then.toString() });
    }

    /**
     * The expression of the expressionable (a rule or an alias) with, when expanded, the beans of
     * the members it names (by their ids): choices, options and aliases, an alias with its own
     * expression when aliases are expanded too. Shown in the format of the object's container.
     */
    public static LogicalExpressionInfo getExpressionInfo(Expressionable expressionable, boolean expandExpression,
            boolean expandAlias) throws WTException {
        ExpressionData data = expressionable.getExpressionData();
        List<ExpressionMemberBean> members = new ArrayList<ExpressionMemberBean>();
        if (expandExpression && data != null) {
            Map<String, BaseParameter> definitions = new LinkedHashMap<String, BaseParameter>();
            for (Expression expression : ExpressionHelper.parseExpression(expressionable, null, null).values()) {
                collectDefinitions(expression, definitions);
            }
            for (BaseParameter definition : definitions.values()) {
                ExpressionMemberBean member = newMemberBean(definition, expandAlias);
                if (member != null) {
                    members.add(member);
                }
            }
        }
        LogicalExpressionInfo info = new LogicalExpressionInfo(data instanceof ComplexExpressionData ? (ComplexExpressionData) data
                : null, members);
        if (expressionable instanceof WTContained) {
            info.setContainerRef(((WTContained) expressionable).getContainerReference());
        }
        return info;
    }

    private static void collectDefinitions(Expression expression, Map<String, BaseParameter> definitions) {
        if (expression instanceof ExpressionParameter) {
            BaseParameter definition = ((ExpressionParameter) expression).getDefinition();
            if (definition.getId() != null && !definitions.containsKey(definition.getId())) {
                definitions.put(definition.getId(), definition);
            }
        }
        for (int i = 0; i < expression.getNumArgs(); i++) {
            collectDefinitions(expression.getArg(i), definitions);
        }
    }

    /** The bean of a member by its definition; null for an alias without a stored iteration. */
    private static ExpressionMemberBean newMemberBean(BaseParameter definition, boolean expandAlias) throws WTException {
        if (definition instanceof ChoiceMemberDefinition) {
            ChoiceMemberDefinition choice = (ChoiceMemberDefinition) definition;
            OptionMemberDefinition option = choice.getOption();
            return new ChoiceMemberBean(choice.getId(), masterId(choice), option == null ? 0 : latestOptionId(option),
                    choice.getDataType(), choice.getValue(), option == null ? null : new OptionMemberBean(option.getId()));
        }
        if (definition instanceof OptionMemberDefinition) {
            return new OptionMemberBean(definition.getId());
        }
        ExpressionAliasMaster master = (ExpressionAliasMaster) PersistenceHelper.manager.refresh(
                ObjectIdentifier.newObjectIdentifier(ExpressionAliasMaster.class, masterId(definition)));
        QueryResult latest = ConfigHelper.service.filteredIterationsOf(master, new LatestConfigSpec());
        if (!latest.hasMoreElements()) {
            return null;
        }
        ExpressionAlias alias = (ExpressionAlias) latest.nextElement();
        return new AliasInfoBean(alias, expandAlias ? getExpressionInfo(alias, true, true) : null);
    }

    /** The object id of the latest iteration of the option (the filter's option ids are those). */
    private static long latestOptionId(OptionMemberDefinition option) throws WTException {
        QueryResult latest = ConfigHelper.service.filteredIterationsOf((OptionMaster) PersistenceHelper.manager.refresh(
                ObjectIdentifier.newObjectIdentifier(OptionMaster.class, masterId(option))), new LatestConfigSpec());
        return latest.hasMoreElements() ? PersistenceHelper.getObjectIdentifier((Option) latest.nextElement()).getId() : 0;
    }

    /** The master id of a member: its id without the one-letter kind. */
    private static long masterId(BaseParameter definition) {
        return Long.parseLong(definition.getId().substring(1));
    }
}
