/*
 * Saves conditional rules built from expression text with one select action each, and checks the
 * beans ConditionalRuleHelper builds from them. Rules are read by option set, by choice and by
 * ConfigQueryInfo, and the rules query is compared with these reads. The second test makes a new
 * iteration by checking a rule out and back in, then shows how the iteration settings and an
 * ignore link change what each query returns. save and label are shared helpers; keys turns beans
 * into rule keys, kept in the order the beans arrive.
 */
package com.lorlevik.windchill.option.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorlevik.windchill.option.bean.ConditionalRuleBean;
import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberActionBean;
import com.lorlevik.windchill.option.config.ConfigQueryInfo;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.option.ComplexExpressionData;
import wt.vc.wip.WorkInProgressHelper;

class ConditionalRuleTest {

    /**
     * Builds a one-term expression and a single SELECT action on the target choice's master. The
     * rule is local exactly when an option set is given.
     */
    static ChoiceRule save(RuleTestData data, String number, OptionSet optionSet, String expression, String target)
            throws Exception {
        ComplexExpressionData expressionData = new ComplexExpressionData();
        expressionData.appendOR(expression, null);
        RuleActionData select = new RuleActionData(RuleMemberAction.SELECT,
                Set.<RuleMember>of((ChoiceMaster) data.choice(target).getMaster()));
        return ChoiceRuleHelper.service.saveChoiceRule(data.conditional(number, optionSet != null), optionSet, expressionData,
                List.of(select));
    }

    /**
     * Stored expressions name a choice as "C" plus its master's numeric id, so a master id of 42
     * gives "C42".
     */
    static String label(RuleTestData data, String choice) {
        return "C" + data.choice(choice).getMasterReference().getKey().getId();
    }

    @Test
    void savesLocalAndGlobalConditionalRulesAndReadsThemByOptionSetAndChoice() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceRule local = save(data, "CR-L", data.optionSet, "Red && !Small", "Large");
        save(data, "CR-G", null, "Blue", "Small");

        Map<String, ConditionalRuleBean> beans = new TreeMap<String, ConditionalRuleBean>();
        // Reading with ALL and without alias expansion returns both the local and the global rule
        // for the option set.
        for (ConditionalRuleBean bean : ConditionalRuleHelper.getConditionalRuleBeansNoAliasExpansion(data.optionSet,
                ChoiceRuleScope.ALL, true)) {
            beans.put(bean.getRuleNumber(), bean);
        }
        assertEquals(Set.of("CR-G", "CR-L"), beans.keySet());
        ConditionalRuleBean bean = beans.get("CR-L");
        assertEquals(PersistenceHelper.getObjectIdentifier(local), bean.getRule().getKey());
        // The stored expression replaces choice names with labels, so "Red && !Small" becomes
        // "C<Red master id> && !C<Small master id>". It also keeps one member bean per named
        // choice, two here.
        assertEquals(label(data, "Red") + " && !" + label(data, "Small"), bean.getExpressionInfo().getExpressionData().getMembers().get(0).getExpression());
        assertEquals(2, bean.getExpressionInfo().getExpressionMemberBeans().size());
        RuleMemberActionBean action = bean.getRuleActionMembers().iterator().next();
        assertEquals("Large", action.getName());
        // The display string maps the labels back to choice names and lists the action as "Select:
        // Large".
        assertEquals("IF Red && !Small THEN Select: Large",
                ConditionalRuleHelper.getConditionalRuleDisplayString(bean.getExpressionInfo(), bean.getRuleActionMembers(),
                        Locale.ENGLISH));

        Map<String, OptionSet> ofSmall = new TreeMap<String, OptionSet>();
        // The read by choice maps each rule to its option set, so the global rule maps to null.
        for (Map.Entry<ConditionalRuleBean, OptionSet> entry : ConditionalRuleHelper.getConditionalRuleBeans(data.choice("Small"))
                .entrySet()) {
            ofSmall.put(entry.getKey().getRuleNumber(), entry.getValue());
        }
        assertEquals(Set.of("CR-G", "CR-L"), ofSmall.keySet());
        assertSame(data.optionSet, ofSmall.get("CR-L"));
        assertNull(ofSmall.get("CR-G"));

        // LOCAL admits only CR-L, so the first bean is that rule.
        Collection<RuleInfoBean> engine = GetRulesHelper.getChoiceRules(wt.fc.ObjectReference.newObjectReference(data.optionSet),
                null, ChoiceRuleScope.LOCAL, null).getRuleBeans(true, false);
        RuleInfoBean info = engine.iterator().next();
        assertEquals(ChoiceRule.class.getName(), info.getRuleType());
        assertEquals(label(data, "Red") + " && !" + label(data, "Small"), info.getExpressionString());
        // The expression member map is keyed by the same labels, which lets a label be resolved
        // back to its choice.
        assertEquals(data.id("Small"), info.getExpressionMemberMap().get(label(data, "Small")).getMemberIdString());
        assertEquals(data.id("Large"), info.getActionMembers().iterator().next().getMemberIdString());
    }

    @Test
    void rulesAskedForByIdAreReadInTheIterationsTheQueryAsksForAndIgnoredOnesOnlyByThem() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceRule rule = save(data, "CR", null, "Red", "Large");
        ChoiceRule workingCopy = (ChoiceRule) WorkInProgressHelper.service.checkout(rule, null, null).getWorkingCopy();
        ComplexExpressionData blue = new ComplexExpressionData();
        blue.appendOR("Blue", null);
        workingCopy = ChoiceRuleHelper.service.saveChoiceRule(workingCopy, null, blue, List.of(new RuleActionData(
                RuleMemberAction.SELECT, Set.<RuleMember>of((ChoiceMaster) data.choice("Small").getMaster()))));
        ChoiceRule latest = (ChoiceRule) WorkInProgressHelper.service.checkin(workingCopy, null);

        ConfigQueryInfo byId = ConfigQueryInfo.newConfigQueryInfo();
        // The id given is the first iteration's, not the latest one's.
        byId.setConfigSpecManagedIds(new long[] { PersistenceHelper.getObjectIdentifier(rule).getId() });
        // With no other setting, exactly the iteration whose id was given comes back.
        assertEquals(List.of(PersistenceHelper.getObjectIdentifier(rule)), keys(ConditionalRuleHelper.getConditionalRuleBeans(byId)));
        byId.setOnlyReturnLatestIterations(true);
        // Asking only for latest iterations drops it, because a newer iteration exists after the
        // check-in.
        assertEquals(List.of(), keys(ConditionalRuleHelper.getConditionalRuleBeans(byId)));
        ATORuleConfigSpec latestActive = ATORuleConfigSpec.newATORuleConfigSpec();
        latestActive.setLatestActive(true);
        byId.setConfigSpec(latestActive);
        Collection<ConditionalRuleBean> beans = ConditionalRuleHelper.getConditionalRuleBeans(byId);
        // A config spec set to latest active maps the same id to the latest iteration instead.
        assertEquals(List.of(PersistenceHelper.getObjectIdentifier(latest)), keys(beans));
        assertEquals("Small", beans.iterator().next().getRuleActionMembers().iterator().next().getName());
        // The latest iteration selects only Small, so Large from the first iteration is not
        // carried over.
        assertEquals(1, beans.iterator().next().getRuleActionMembers().size());

        PersistenceHelper.manager.store(OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(latest.getMaster(),
                (OptionSetMaster) data.optionSet.getMaster()));
        // Once the option set ignores the rule, a GLOBAL read for that option set returns nothing.
        assertEquals(List.of(), keys(ConditionalRuleHelper.getConditionalRuleBeansNoAliasExpansion(data.optionSet,
                ChoiceRuleScope.GLOBAL, true)));
        ConfigQueryInfo ignored = ConfigQueryInfo.newConfigQueryInfo();
        ignored.setConfigSpecManagedIds(new long[] { PersistenceHelper.getObjectIdentifier(latest).getId() });
        ignored.setScope(ChoiceRuleScope.GLOBAL);
        ignored.setOptionSet(data.optionSet);
        ignored.setOnlyCheckedIns(true);
        // A by-id query that sets the GLOBAL scope, this option set and checked-in only still
        // returns the ignored rule.
        assertEquals(List.of(PersistenceHelper.getObjectIdentifier(latest)), keys(ConditionalRuleHelper.getConditionalRuleBeans(ignored)));
    }

    static List<Object> keys(Collection<ConditionalRuleBean> beans) {
        List<Object> keys = new ArrayList<Object>();
        for (ConditionalRuleBean bean : beans) {
            keys.add(bean.getRule().getKey());
        }
        return keys;
    }
}
