/*
 * Walks one option set through the global rule membership cycle: rules offered as candidates,
 * added by number, ignored through ignore links, and reverted to an earlier iteration. The set
 * uses explicit membership, so only rules added through addChoiceRules count as its global rules.
 * After each change the test checks the set in and continues with the version that check-in
 * returns. Two rules are used: a mapping with source Red and choice Blue, and a constraint over
 * Blue and Large.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.choice;
import static com.lorlevik.windchill.option.service.OptionTestData.option;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static com.lorlevik.windchill.option.service.OptionTestData.rule;
import static com.lorlevik.windchill.option.service.OptionTestData.rules;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;

import wt.fc.PersistenceHelper;
import wt.pdmlink.PDMLinkProduct;

/** Adding global rules to, ignoring them in and reverting them in an option set. */
class ChoiceRuleMembershipTest {

    @Test
    void addsIgnoresAndRevertsRulesOfAnOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Vans"));
        Option color = option(product, "Paint", OptionDataType.STRING, null);
        Option size = option(product, "Size", OptionDataType.STRING, null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        Choice large = choice(product, size, "Large");
        OptionSet set = optionSet(product, "Cargo", red, blue, large);
        set.setUseExplicitChoiceRuleMembership(true);
        // The mapping takes Red as its source and Blue as its only linked choice.
        ChoiceMapping include = rule(new ChoiceMapping(), product, "INC-1", red, blue);
        // The source argument is null because the helper sets a source only on ChoiceMapping
        // instances.
        ChoiceConstraint exclude = rule(new ChoiceConstraint(), product, "EXC-1", null, blue, large);
        OptionService service = OptionHelper.service;

        // As a candidate the mapping is paired with only its member choices, so Blue alone is
        // expected.
        assertEquals(Set.of(blue), service.getCandidateChoiceMappings(set).get(include));
        assertTrue(service.getCandidateChoiceConstraints(set).containsKey(exclude));
        // With explicit membership and nothing added yet, no mappings belong to the set even
        // though their choices are members.
        assertTrue(service.getAllChoiceMappingsForTemplate(set, ChoiceRuleScope.ALL).isEmpty());

        // The action map is keyed by rule number; "ADD" puts INC-1 into the set.
        service.addChoiceRules(set, Map.of("INC-1", "ADD"), rules(include));
        OptionSet set2 = (OptionSet) CheckOutHelper.doCheckIn(set);
        assertEquals(Set.of(include), service.getAllChoiceMappingsForTemplate(set2, ChoiceRuleScope.GLOBAL).keySet());
        // A rule that has been added is no longer offered as a candidate.
        assertFalse(service.getCandidateChoiceMappings(set2).containsKey(include));

        PersistenceHelper.manager.store(OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(
                exclude.getMaster(), (OptionSetMaster) set2.getMaster()));
        OptionSet implicit = optionSet(product, "Open", blue, large);
        PersistenceHelper.manager.store(OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(
                exclude.getMaster(), (OptionSetMaster) implicit.getMaster()));
        // The set "Open" uses implicit membership, and the constraint touching its choices is
        // ignored through its master, so no rules are expected. The mapping is not expected
        // either, since its source Red is not a member of "Open".
        assertTrue(service.getChoicesAndConstraints(implicit, null, ChoiceRuleScope.ALL).isEmpty());
        // An empty action map still adds the constraint.
        service.addChoiceRules(set2, Map.of(), rules(exclude));
        set2 = (OptionSet) CheckOutHelper.doCheckIn(set2);
        // The explicitly added constraint is expected with Blue and Large, even though an ignore
        // link to set2's master was stored before it was added.
        assertEquals(Set.of(blue, large), service.getChoicesAndConstraints(set2, null, ChoiceRuleScope.GLOBAL).get(exclude));

        // Checking the mapping out and back in produces a new iteration, and the set then reports
        // that newer iteration.
        ChoiceMapping include2 = (ChoiceMapping) CheckOutHelper.doCheckIn(CheckOutHelper.doCheckOut(include));
        assertEquals(Set.of(include2), service.getAllChoiceMappingsForTemplate(set2, ChoiceRuleScope.GLOBAL).keySet());
        // The map pairs the current iteration with the older one; after reverting, the set reports
        // the older iteration again.
        service.revertChoiceRules(set2, Map.of(include2, include), rules(include2));
        OptionSet set3 = (OptionSet) CheckOutHelper.doCheckIn(set2);
        assertEquals(Set.of(include), service.getAllChoiceMappingsForTemplate(set3, ChoiceRuleScope.GLOBAL).keySet());
    }
}
