/*
 * Checks which choice rules GetRulesHelper returns for a context under the LOCAL, GLOBAL and ALL
 * scopes, comparing rule numbers through rulesOf from ChoiceRuleServiceTest. Each test builds a
 * fresh RuleTestData product and saves rules through ChoiceRuleHelper.service. Some tests then
 * store extra links, change option set flags or make new iterations before reading. The cases
 * covered are global rules an option set implies or lists explicitly, reads after a check-out and
 * check-in, ignore links, and local rules of an option set that manages local rule changes
 * independently.
 */
package com.lorlevik.windchill.option.rule;

import static com.lorlevik.windchill.option.rule.ChoiceRuleServiceTest.ids;
import static com.lorlevik.windchill.option.rule.ChoiceRuleServiceTest.rulesOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.vc.wip.WorkInProgressHelper;

/** Which rules, in which iterations, an option set, a container and a choice have. */
class ChoiceRuleScopeTest {

    @Test
    void scopesSelectLocalRulesAndTheGlobalRulesAnOptionSetImpliesOrLists() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceRuleHelper.service.saveIncludeRule(data.include("INC-L", "Red", true), data.optionSet, data.targets("Large"));
        // A null option set with local=false makes this rule global, and it is kept so that it can
        // be linked to the explicit option set further down.
        ChoiceMapping global = ChoiceRuleHelper.service.saveIncludeRule(data.include("INC-G", "Blue", false), null,
                data.targets("Small"));
        ChoiceRuleHelper.service.saveExcludeRule(data.exclude("EX-G", false), null, data.targets("Red", "Small"));

        // LOCAL gives only the rule saved against this option set, GLOBAL gives only the two
        // global rules, and ALL is their union. The product container itself sees the global
        // rules.
        assertEquals(Set.of("INC-L"), rulesOf(data.optionSet, ChoiceRuleScope.LOCAL).keySet());
        assertEquals(Set.of("EX-G", "INC-G"), rulesOf(data.optionSet, ChoiceRuleScope.GLOBAL).keySet());
        assertEquals(Set.of("EX-G", "INC-G", "INC-L"), rulesOf(data.optionSet, ChoiceRuleScope.ALL).keySet());
        assertEquals(Set.of("EX-G", "INC-G"), rulesOf(data.product, ChoiceRuleScope.GLOBAL).keySet());

        // an option set implies a rule when it has all the choices the rule reads and one it acts on
        OptionSet colors = data.newOptionSet("Colors");
        data.addMember(colors, data.choice("Red"));
        data.addMember(colors, data.choice("Blue"));
        // Worked case for Colors (Red, Blue). EX-G reads no choices and acts on Red, so it is
        // implied. INC-G reads Blue but acts only on Small, which Colors lacks, so it is not.
        // INC-L is local to the other option set.
        assertEquals(Set.of("EX-G"), rulesOf(colors, ChoiceRuleScope.ALL).keySet());
        OptionSet sizes = data.newOptionSet("Sizes");
        data.addMember(sizes, data.choice("Small"));
        // Sizes holds only Small. EX-G acts on Small and reads nothing, so it is implied. INC-G
        // reads Blue, which Sizes lacks, so it is left out.
        assertEquals(Set.of("EX-G"), rulesOf(sizes, ChoiceRuleScope.ALL).keySet());

        // explicit membership: only the global rules linked to the option set
        OptionSet explicit = data.newOptionSet("Explicit");
        explicit.setUseExplicitChoiceRuleMembership(true);
        // The explicit-membership flag has to be persisted before the rules are read.
        PersistenceHelper.manager.modify(explicit);
        // With all four choices as members, implication alone would bring in both global rules.
        // The next assertion therefore shows that the link, not implication, decides membership
        // here.
        for (String name : data.choices.keySet()) {
            data.addMember(explicit, data.choice(name));
        }
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(global, explicit));
        assertEquals(Set.of("INC-G"), rulesOf(explicit, ChoiceRuleScope.ALL).keySet());
    }

    @Test
    void anEditedRuleIsReadInItsLatestIterationOnly() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceMapping rule = ChoiceRuleHelper.service.saveIncludeRule(data.include("INC", "Red", true), data.optionSet,
                data.targets("Large"));

        ChoiceMapping workingCopy = (ChoiceMapping) WorkInProgressHelper.service.checkout(rule, null, null).getWorkingCopy();
        // Saving the working copy with new targets makes it act on Small instead of Large.
        workingCopy = ChoiceRuleHelper.service.saveIncludeRule(workingCopy, data.optionSet, data.targets("Small"));
        // Even before check-in, ALL already reads the rule as acting on Small only.
        assertEquals(Set.of(data.id("Small")), ids(rulesOf(data.optionSet, ChoiceRuleScope.ALL).get("INC").getResultAction()));
        ChoiceRule checkedIn = (ChoiceRule) WorkInProgressHelper.service.checkin(workingCopy, null);

        Collection<RuleInfoBean> beans = GetRulesHelper.getChoiceRules(ObjectReference.newObjectReference(data.optionSet), null,
                ChoiceRuleScope.ALL, null).getRuleBeans(true, false);
        // After check-in the query yields one bean for the rule, not one per iteration.
        assertEquals(1, beans.size());
        RuleInfoBean bean = beans.iterator().next();
        // The bean carries the checked-in iteration's identifier, so it stands for the latest
        // iteration.
        assertEquals(PersistenceHelper.getObjectIdentifier(checkedIn), bean.getRuleId().getKey());
        assertEquals(Set.of(data.id("Small")), ids(bean.getResultAction()));
        // The first iteration still maps to Large, so saving the working copy changed only the new
        // iteration's links.
        assertSame(data.choice("Large"),
                ((Persistable[]) ChoiceRuleHelper.service.getChoicesForChoiceMappableChoiceLinkQR(rule, false).nextElement())[0]);
        // The checked-in iteration still resolves to the same option set.
        assertSame(data.optionSet, ChoiceRuleHelper.getOptionSet(checkedIn));
    }

    @Test
    void ignoredGlobalRulesAreKeptApart() throws Exception {
        RuleTestData data = new RuleTestData();
        ChoiceRule exclude = ChoiceRuleHelper.service.saveExcludeRule(data.exclude("EX", false), null, data.targets("Red", "Small"));
        ChoiceRuleHelper.service.saveIncludeRule(data.include("INC", "Red", true), data.optionSet, data.targets("Large"));
        // The ignore link joins the rule's master to the option set's master, not particular
        // iterations.
        PersistenceHelper.manager.store(OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(exclude.getMaster(),
                (OptionSetMaster) data.optionSet.getMaster()));

        // With the ignore link stored, the default read drops the global exclude rule.
        assertEquals(Set.of("INC"), rulesOf(data.optionSet, ChoiceRuleScope.ALL).keySet());
        Map<String, RuleInfoBean> withIgnored = ChoiceRuleServiceTest.byNumber(GetRulesHelper.getChoiceRules(
                ObjectReference.newObjectReference(data.optionSet), null, ChoiceRuleScope.ALL, null).getRuleBeans(true, true));
        assertEquals(Set.of("EX", "INC"), withIgnored.keySet());
    }

    @Test
    void aLocalRuleOfAnIndependentOptionSetBelongsToItThroughItsMaster() throws Exception {
        RuleTestData data = new RuleTestData();
        OptionSet independent = data.newOptionSet("Independent");
        independent.setManageLocalRuleChangesIndependently(true);
        PersistenceHelper.manager.modify(independent);
        data.addMember(independent, data.choice("Red"));
        // Red and Large are added so that the option set holds every choice the rule names.
        data.addMember(independent, data.choice("Large"));
        ChoiceMapping rule = ChoiceRuleHelper.service.saveIncludeRule(data.include("INC-I", "Red", true), independent,
                data.targets("Large"));
        ChoiceMapping other = ChoiceRuleHelper.service.saveIncludeRule(data.include("INC", "Red", true), data.optionSet,
                data.targets("Large"));

        assertSame(independent, ChoiceRuleHelper.getOptionSet(rule));
        // Because this option set manages its local rule changes independently, its rule still
        // resolves to it but is not local to an option set iteration. The rule in the ordinary
        // option set is.
        assertFalse(ChoiceRuleHelper.isLocalToOptionSetIteration(rule));
        assertTrue(ChoiceRuleHelper.isLocalToOptionSetIteration(other));
        // LOCAL on the independent option set returns its own rule only, not the one saved against
        // the other option set.
        assertEquals(Set.of("INC-I"), rulesOf(independent, ChoiceRuleScope.LOCAL).keySet());
    }
}
