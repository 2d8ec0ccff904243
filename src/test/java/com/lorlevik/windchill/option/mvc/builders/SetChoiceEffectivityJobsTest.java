/*
 * Sets start and end dates on the option set's two membership links, then runs the set choice
 * effectivity table for some selected choices and checks the single row it prints. A date field
 * shows a value only when the links of all selected choices agree on it; otherwise the field is
 * blank. The links are told apart by comparing each link's choice-master id with the id of Red's
 * master.
 */
package com.lorlevik.windchill.option.mvc.builders;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.sql.Timestamp;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;

/** The set choice effectivity step of an option set, found by its component id as the host finds it. */
class SetChoiceEffectivityJobsTest {

    @Test
    void showsTheEffectivityDatesTheSelectedChoicesShare() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Tractors");
        Timestamp start = Timestamp.valueOf("2027-01-01 09:00:00");
        // The cast below relies on this navigation returning the membership links themselves,
        // which the false final argument asks for, rather than the choice masters.
        for (Enumeration<?> e = PersistenceHelper.manager.navigate(data.optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            OptionSetMemberLink link = (OptionSetMemberLink) e.nextElement();
            // Red's link starts at 09:00 and ends mid-year; Blue's starts eight hours later on the
            // same day and ends at year end.
            boolean red = link.getRoleBObjectRef().getKey().getId() == PersistenceHelper.getObjectIdentifier(data.red.getMaster())
                    .getId();
            link.setStartDate(red ? start : Timestamp.valueOf("2027-01-01 17:00:00"));
            link.setEndDate(Timestamp.valueOf(red ? "2027-06-30 00:00:00" : "2027-12-31 00:00:00"));
            PersistenceHelper.manager.save(link);
        }
        // The table takes the option set as its context and each choice as a separate selected
        // parameter.
        String table = "table optionSet.mvc.setChoiceEffectivity context=" + oid(data.optionSet);

        String both = host(table + " selected=" + oid(data.red) + " selected=" + oid(data.blue));
        String red = host(table + " selected=" + oid(data.red));
        String columns = "SetChoiceEffectivityTableBuilder: JcaAttributesTableConfig optionSet.mvc.setChoiceEffectivity"
                + " 'Set Choice Effectivity'\n  column effFrom 'Start Date' SetChoiceEffectivityDataUtility\n"
                + "  column effTo 'End Date' SetChoiceEffectivityDataUtility\n  row 1\n";
        // the same start day at another hour is shared; the other end date is not
        assertTrue(both.endsWith(columns + "    effFrom = [2027-01-01 09:00:00.0]\n    effTo = []\n"), both);
        // With only Red selected, both of its own dates come back unchanged.
        assertTrue(red.endsWith(columns + "    effFrom = [2027-01-01 09:00:00.0]\n    effTo = [2027-06-30 00:00:00.0]\n"), red);
    }

    @Test
    void aLinkWithoutADateBlanksThatDate() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Balers");
        // These links are filled so that each choice lacks the very date the other one has.
        for (Enumeration<?> e = PersistenceHelper.manager.navigate(data.optionSet, OptionSetMemberLink.CHOICE_MASTER_ROLE,
                OptionSetMemberLink.class, false); e.hasMoreElements();) {
            OptionSetMemberLink link = (OptionSetMemberLink) e.nextElement();
            boolean red = link.getRoleBObjectRef().getKey().getId() == PersistenceHelper.getObjectIdentifier(data.red.getMaster())
                    .getId();
            // red has no end date, blue no start date
            link.setStartDate(red ? Timestamp.valueOf("2027-01-01 09:00:00") : null);
            link.setEndDate(red ? null : Timestamp.valueOf("2027-12-31 00:00:00"));
            PersistenceHelper.manager.save(link);
        }
        String both = host("table optionSet.mvc.setChoiceEffectivity context=" + oid(data.optionSet) + " selected=" + oid(data.red)
                + " selected=" + oid(data.blue));
        // A date missing on either link blanks that field for the pair, so both the start and the
        // end come back empty.
        assertTrue(both.endsWith("  row 1\n    effFrom = []\n    effTo = []\n"), both);
    }
}
