/*
 * Takes an option, a choice and an option set through check out, edit, check in and undo checkout
 * with CheckOutHelper, then revises the set and checks what the services return at each step.
 * Setup stores a Hull option with Red and Blue, a Sail set holding Red, and a mapping rule R-1
 * from Red to Blue's master linked to the set. Changes made on a working copy show up on the
 * object that check in returns. Undo returns the original without them. A membership link stored
 * against the working copy carries over to the checked-in iteration and to the later revision.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.choice;
import static com.lorlevik.windchill.option.service.OptionTestData.names;
import static com.lorlevik.windchill.option.service.OptionTestData.option;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.PersistenceHelper;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/** Check out, change, check in and undo checkout of options, choices and option sets; revision of an option set. */
class CheckOutHelperTest {

    @Test
    void checksOutChangesChecksInUndoesAndRevises() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Boats"));
        Option color = option(product, "Hull", OptionDataType.STRING, null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet set = optionSet(product, "Sail", red);
        set.setUseExplicitChoiceRuleMembership(true);
        ChoiceMapping rule = new ChoiceMapping();
        rule.setNumber("R-1");
        rule.setSourceChoice(red);
        rule.setContainer(product);
        PersistenceHelper.manager.store(rule);
        PersistenceHelper.manager.store(ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(rule, (ChoiceMaster) blue.getMaster()));
        PersistenceHelper.manager.store(OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(rule, set));

        Option colorCopy = (Option) CheckOutHelper.doCheckOut(color);
        // Checking out a working copy again returns the same copy, and getOriginalCopy leads back
        // to the original.
        assertSame(colorCopy, CheckOutHelper.doCheckOut(colorCopy));
        assertSame(color, CheckOutHelper.getOriginalCopy(colorCopy));
        colorCopy.setDescription("Hull color");
        // Check in returns a new iteration that is no longer checked out. The new description is
        // what the service returns as the option of Red.
        Option color2 = (Option) CheckOutHelper.doCheckIn(colorCopy);
        assertFalse(WorkInProgressHelper.isCheckedOut(color2));
        assertEquals("Hull color", OptionHelper.service.getOptionForChoice(red).getDescription());

        Choice redCopy = (Choice) CheckOutHelper.doCheckOut(red);
        redCopy.setDescription("changed");
        // Undo returns the original object, not checked out and with its description still null.
        assertSame(red, CheckOutHelper.undoCheckOut(redCopy));
        assertFalse(WorkInProgressHelper.isCheckedOut(red));
        assertNull(red.getDescription());

        OptionSet setCopy = (OptionSet) CheckOutHelper.doCheckOut(set);
        // getWorkingCopy finds the copy from the original.
        assertSame(setCopy, CheckOutHelper.getWorkingCopy(set));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(setCopy, blue));
        // doCheckIn is given the original rather than the copy, yet checks in the copy's new Blue
        // membership and returns a different object.
        OptionSet set2 = (OptionSet) CheckOutHelper.doCheckIn(set);
        assertNotSame(set, set2);
        // The new iteration holds Blue and Red, while the original still holds only Red.
        assertEquals(List.of("Blue", "Red"), names(OptionHelper.service.getChoices(set2, null, true), 0));
        assertEquals(List.of("Red"), names(OptionHelper.service.getChoices(set, null, true), 0));
        // R-1 is still a global mapping of the checked-in iteration.
        assertTrue(OptionHelper.service.getAllChoiceMappingsForTemplate(set2, ChoiceRuleScope.GLOBAL).containsKey(rule));

        // Storing a new version of the checked-in iteration gives version B. The lookup then
        // returns two entries, with the revision first.
        OptionSet revised = (OptionSet) PersistenceHelper.manager.store(VersionControlHelper.service.newVersion(set2));
        OptionSet[] versions = OptionHelper.service.getLatestIterationOptionSets((OptionSetMaster) set.getMaster());
        assertEquals(2, versions.length);
        assertSame(revised, versions[0]);
        assertEquals("B", revised.getVersionIdentifier().getValue());
        // The revision keeps both choice memberships of the iteration it came from.
        assertEquals(List.of("Blue", "Red"), names(OptionHelper.service.getChoices(revised, null, true), 0));
    }
}
