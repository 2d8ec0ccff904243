/*
 * Shows how the rules reported for an option set depend on rule scope and membership mode, and how
 * the add and remove actions behave. An implicit-membership set picks up global mappings whose
 * source choice is one of its members and local rules linked to it directly. An
 * explicit-membership set starts with no global rules and gains or loses them only through
 * addChoiceRules. All rules are built from the three choices of one "Wheel" option.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.choice;
import static com.lorlevik.windchill.option.service.OptionTestData.option;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static com.lorlevik.windchill.option.service.OptionTestData.rule;
import static com.lorlevik.windchill.option.service.OptionTestData.rules;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;

import wt.fc.PersistenceHelper;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

/** The rules of an option set by scope and membership, and the membership actions. */
class OptionRuleBranchesTest {

    @Test
    void rulesOfAnOptionSetFollowScopeAndMembership() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Carts"));
        Option wheel = option(product, "Wheel", OptionDataType.STRING, null);
        Choice small = choice(product, wheel, "Small");
        Choice big = choice(product, wheel, "Big");
        Choice spare = choice(product, wheel, "Spare");
        OptionSet implicit = optionSet(product, "Implicit", small, big);
        // G-1 has source Small and links Big and Spare; only Big is a member of either set.
        ChoiceMapping fromMember = rule(new ChoiceMapping(), product, "G-1", small, big, spare);
        // G-2 has source Spare, which is not a member, so it never applies to the implicit set.
        rule(new ChoiceMapping(), product, "G-2", spare, small);
        ChoiceMapping local = rule(new ChoiceMapping(), product, "L-1", big, small);
        local.setLocal(true);
        // The local rule L-1, with source Big and choice Small, reaches the set only through this
        // direct link.
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(local, implicit));
        OptionService service = OptionHelper.service;

        // implicit membership: the global rules whose source choice is a member, with their member choices only
        assertEquals(Map.of(fromMember, Set.of(big)), service.getAllChoiceMappingsForTemplate(implicit, ChoiceRuleScope.GLOBAL));
        // The LOCAL scope returns only the directly linked rule.
        assertEquals(Set.of(local), service.getAllChoiceMappingsForTemplate(implicit, ChoiceRuleScope.LOCAL).keySet());
        assertEquals(Set.of(fromMember, local), service.getAllChoiceMappingsForTemplate(implicit, ChoiceRuleScope.ALL).keySet());
        // No enable rules exist yet at this point, so the result is empty regardless of scope.
        assertTrue(service.getAllChoiceEnablesForTemplate(implicit, ChoiceRuleScope.ALL).isEmpty());
        // Asking by L-1's source choice Big returns, for each rule, a list of its member choices
        // followed by the owning option set.
        assertEquals(List.of(Set.of(small), implicit), service.getChoiceRules(big, null).get(local));

        // explicit membership: only the linked global rules; REMOVE takes one out, an unknown action is refused
        OptionSet explicit = optionSet(product, "Explicit", small, big);
        explicit.setUseExplicitChoiceRuleMembership(true);
        // With explicit membership, G-1 is not reported even though its source Small is a member.
        assertTrue(service.getAllChoiceMappingsForTemplate(explicit, ChoiceRuleScope.GLOBAL).isEmpty());
        service.addChoiceRules(explicit, null, rules(fromMember));
        // The test expects addChoiceRules to have checked the set out, and reads the rules back
        // from the working copy.
        OptionSet working = (OptionSet) CheckOutHelper.getWorkingCopy(explicit);
        assertEquals(Set.of(fromMember), service.getAllChoiceMappingsForTemplate(working, ChoiceRuleScope.GLOBAL).keySet());
        // The action map is keyed by rule number; "REMOVE" takes G-1 back out.
        service.addChoiceRules(working, Map.of("G-1", "REMOVE"), rules(fromMember));
        assertTrue(service.getAllChoiceMappingsForTemplate(working, ChoiceRuleScope.GLOBAL).isEmpty());
        // "ADDED" is not one of the accepted actions, so the call is refused.
        assertThrows(WTException.class, () -> service.addChoiceRules(working, Map.of("G-1", "ADDED"), rules(fromMember)));
        ChoiceEnable enable = rule(new ChoiceEnable(), product, "E-1", null, big);
        // The helper sets a source only on ChoiceMapping instances, so the enable's source is
        // assigned here; the enable then shows up as a candidate for the working copy.
        enable.setSourceChoice(small);
        assertEquals(Set.of(enable), service.getCandidateChoiceEnables(working).keySet());
    }
}
