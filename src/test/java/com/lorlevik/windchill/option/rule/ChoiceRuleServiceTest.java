/*
 * Saves one include, one enable and one exclude rule and checks how each is tied to the option set
 * and how the rules query reports it. The class also holds static helpers that the other rule
 * tests import. byNumber keys rule beans by number, ids gathers member identifier strings, and
 * rulesOf runs the rules query for a context and scope and then applies byNumber. The sorted map
 * and set make both the comparisons and the key order deterministic.
 */
package com.lorlevik.windchill.option.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.QueryResult;

class ChoiceRuleServiceTest {

    /**
     * A TreeMap orders the keys by number, and a later bean with the same number replaces the
     * earlier one.
     */
    static Map<String, RuleInfoBean> byNumber(Collection<RuleInfoBean> beans) {
        Map<String, RuleInfoBean> map = new TreeMap<String, RuleInfoBean>();
        for (RuleInfoBean bean : beans) {
            map.put(bean.getNumber(), bean);
        }
        return map;
    }

    static Set<String> ids(Collection<RuleMemberInfo> members) {
        Set<String> ids = new TreeSet<String>();
        for (RuleMemberInfo member : members) {
            ids.add(member.getMemberIdString());
        }
        return ids;
    }

    static Map<String, RuleInfoBean> rulesOf(Persistable context, ChoiceRuleScope scope) throws Exception {
        // The false second argument leaves out rules that an option set ignores, as
        // ChoiceRuleScopeTest shows by passing true.
        return byNumber(GetRulesHelper.getChoiceRules(ObjectReference.newObjectReference(context), null, scope, null)
                .getRuleBeans(true, false));
    }

    @Test
    void savesIncludeEnableAndExcludeRulesAndReadsThemByOptionSetAndChoice() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceMapping include = ChoiceRuleHelper.service.saveIncludeRule(data.include("INC-1", "Red", true), data.optionSet,
                data.targets("Large"));
        ChoiceEnable enable = ChoiceRuleHelper.service.saveEnableRule(data.enable("EN-1", "Blue", true), data.optionSet,
                data.targets("Small"));
        ChoiceRule exclude = ChoiceRuleHelper.service.saveExcludeRule(data.exclude("EX-1", false), null,
                data.targets("Red", "Small"));

        assertSame(data.optionSet, ChoiceRuleHelper.getOptionSet(include));
        assertSame(data.optionSet, ChoiceRuleHelper.getOptionSet(enable));
        // A global rule resolves to no option set, so the result is null.
        assertNull(ChoiceRuleHelper.getOptionSet(exclude));
        QueryResult rows = ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(include, false);
        assertEquals(1, rows.size());
        // Each row is an array of persistables, and its first element is the target choice Large.
        assertSame(data.choice("Large"), ((Persistable[]) rows.nextElement())[0]);

        Map<String, RuleInfoBean> rules = rulesOf(data.optionSet, ChoiceRuleScope.ALL);
        assertEquals(Set.of("EN-1", "EX-1", "INC-1"), rules.keySet());
        RuleInfoBean inc = rules.get("INC-1");
        assertEquals(ChoiceMapping.class.getName(), inc.getRuleType());
        assertEquals(data.id("Red"), inc.getExpression().getMemberIdString());
        assertEquals(Set.of(data.id("Large")), ids(inc.getResultAction()));
        RuleInfoBean en = rules.get("EN-1");
        assertEquals(data.id("Blue"), en.getExpression().getMemberIdString());
        // The enable rule reports its target with the DISABLE_SIB action.
        assertEquals(RuleMemberAction.DISABLE_SIB, en.getResultAction().iterator().next().getAction());
        RuleInfoBean ex = rules.get("EX-1");
        // An exclude rule has no expression; both choices it names come back as result actions.
        assertNull(ex.getExpression());
        assertEquals(Set.of(data.id("Red"), data.id("Small")), ids(ex.getResultAction()));

        // Querying by Red returns EX-1, which acts on Red, and INC-1, which reads Red. EN-1 reads
        // Blue, so it is absent. The TreeMap gives the key order.
        assertEquals(List.of("EX-1", "INC-1"), Arrays.asList(rulesOf(data.choice("Red"), ChoiceRuleScope.ALL).keySet().toArray()));
    }
}
