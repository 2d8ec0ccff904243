/*
 * Exercises the options service on freshly stored products: choice queries with and without
 * working copies, the split and display of a choice mappable's choices, lookups in an assigned
 * option set result, and the checkout guard on global rules. Each test builds its own product,
 * options, choices and option sets through OptionTestData, so no state is shared between tests.
 * Each query result is read as rows whose cell 0 holds a Choice, and sorted before comparing.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.choice;
import static com.lorlevik.windchill.option.service.OptionTestData.names;
import static com.lorlevik.windchill.option.service.OptionTestData.option;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTObject;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.inf.container.WTContainerRef;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

/** Working copies in choice queries, choices of a choice mappable, display texts, result keys and checkout edges. */
class ChoiceQueryBranchesTest {

    @Test
    void workingCopiesAreLeftOutOnlyWhenAsked() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Kites"));
        Option tail = option(product, "Tail", OptionDataType.STRING, null);
        Choice lng = choice(product, tail, "Long");
        OptionSet set = optionSet(product, "Beach", lng);
        // Checking the choice out adds a working copy of "Long", so the same query yields one row
        // or two depending on its last flag.
        CheckOutHelper.doCheckOut(lng);
        ObjectReference setRef = ObjectReference.newObjectReference(set);
        assertEquals(List.of("Long"), names(PersistenceHelper.manager.find(
                OptionHelper.service.getChoicesSpec(null, setRef, null, false, true)), 0));
        assertEquals(List.of("Long", "Long"), names(PersistenceHelper.manager.find(
                OptionHelper.service.getChoicesSpec(null, setRef, null, false, false)), 0));
        assertTrue(OptionHelper.service.contextHasChoices(WTContainerRef.newWTContainerRef(product)));
        // An option set with no member choices is expected to report no choices, while the product
        // container above has one.
        assertFalse(OptionHelper.service.contextHasChoices(ObjectReference.newObjectReference(optionSet(product, "Empty"))));
    }

    @Test
    void choicesOfAMappableAreSplitAndShownByOption() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Sleds"));
        Option color = option(product, "Color", OptionDataType.STRING, null);
        Option size = option(product, "Size", OptionDataType.STRING, null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        Choice big = choice(product, size, "Big");
        OptionSet set = optionSet(product, "Snow", red, big);
        ChoiceMapping mappable = (ChoiceMapping) PersistenceHelper.manager.store(new ChoiceMapping());
        // Red and Blue go in the first set and Big in the second; the display strings show the
        // second set's choices prefixed with "!".
        OptionHelper.service.storeChoiceMappableChoiceLinks(mappable, new WTHashSet(List.of(red, blue)),
                new WTHashSet(List.of(big)));

        // Without an option set every linked choice is shown, grouped under its option with the
        // choices sorted, giving "Color: Blue, Red; Size: !Big".
        assertEquals("Color: Blue, Red; Size: !Big", InfoUtility.getGroupedOptionRuleChoiceCollectionDisplayString(
                OptionHelper.service.getAllChoices(mappable, null), null));
        // Filtering by the "Snow" set, which holds only Red and Big, drops Blue from the Color
        // group.
        assertEquals("Color: Red; Size: !Big", InfoUtility.getGroupedOptionRuleChoiceCollectionDisplayString(
                OptionHelper.service.getAllChoices(mappable, set), null));
        // A plain choice list is grouped the same way but gets no "!" prefix.
        assertEquals("Color: Blue, Red", InfoUtility.getGroupedChoiceCollectionDisplayString(List.of(red, blue)));
    }

    /**
     * A minimal persistable that implements OptionSetAssignable, so an option set can be
     * registered on something other than a part.
     */
    static class Scooter extends WTObject implements wt.option.OptionSetAssignable {
        private static final long serialVersionUID = 1L;
    }

    @Test
    void resultsAreKeyedByObjectAndRulesBlockRemoval() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Skates"));
        OptionSet set = optionSet(product, "Street");
        Scooter scooter = (Scooter) PersistenceHelper.manager.store(new Scooter());
        OptionHelper.service.registerOptionSet(scooter, set, null);
        OptionSetDelegateResult result = OptionHelper.service.getAssignedOptionSet(
                new ReferenceFactory().getReference(scooter), null);
        // The result answers the same option set whether it is looked up by the object, by its
        // reference string or by an ObjectReference.
        assertSame(set, result.getOptionSetValue(scooter));
        assertSame(set, result.getOptionSetValue(new ReferenceFactory().getReferenceString(scooter)));
        assertSame(set, result.getOptionSetRef(ObjectReference.newObjectReference(scooter)).getObject());
        // The option set itself is not a key of the result, so looking it up yields null.
        assertNull(result.getOptionSetValue(set));

        // Checking out null returns null, and checking in an object that was never checked out
        // returns that same object.
        assertNull(CheckOutHelper.doCheckOut(null));
        assertSame(product, CheckOutHelper.doCheckIn(product));
        ChoiceMapping rule = new ChoiceMapping();
        rule.setNumber("R-9");
        PersistenceHelper.manager.store(rule);
        // The rule numbered "R-9" is linked to the set as a global rule so that its checkout state
        // counts for the set.
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(rule, set));
        WTSet sets = new WTHashSet(new WTArrayList(List.of(set)));
        assertTrue(OptionSetChoiceRuleLinkHandler.hasNoCheckedOutRules(sets));
        assertTrue(CheckOutHelper.canModify(rule));
        CheckOutHelper.doCheckOut(rule);
        // Once the linked rule is checked out the set no longer passes the check.
        assertFalse(OptionSetChoiceRuleLinkHandler.hasNoCheckedOutRules(sets));
        WTException refused = assertThrows(WTException.class,
                () -> OptionSetChoiceRuleLinkHandler.validateHasNoCheckedOutRules(sets, "CANNOT_REMOVE_GLOBAL_RULE"));
        // The refusal message ends with the number of the checked-out rule, here ": R-9"; the full
        // message is passed along so it is shown if the assertion fails.
        assertTrue(refused.getMessage().endsWith(": R-9"), refused.getMessage());
    }
}
