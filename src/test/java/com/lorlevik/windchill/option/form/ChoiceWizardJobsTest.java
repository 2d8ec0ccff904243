/*
 * Drives the choice create and edit wizards through the host example's action command, then checks
 * what was stored. Each test builds its own product, option and choices with the shared builders
 * from OptionFormJobsTest. It sends one or two action lines in a single host call and splits the
 * returned transcript on "> ", so index 1 and index 2 hold the replies to the first and second
 * commands. choicesOf reads back the names of the choices linked to an option, so assertions
 * compare sets and order does not matter. Tests that edit a choice check it out first and pass the
 * working copy's oid to the edit action.
 */
package com.lorlevik.windchill.option.form;

import static com.lorlevik.windchill.option.form.OptionFormJobsTest.choice;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.option;
import static com.lorlevik.windchill.option.form.OptionFormJobsTest.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.inf.container.WTContainerRef;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;

/** The choice wizards of an option (create, edit) as the host runs them. */
class ChoiceWizardJobsTest {

    /**
     * Queries the choices of the option within the product's container and collects their names
     * into a set, which drops duplicates and order. When refresh of the option returns null,
     * getChoicesSpec gets a null option reference instead.
     */
    static Set<String> choicesOf(PDMLinkProduct product, Option option) throws Exception {
        Set<String> names = new HashSet<>();
        QueryResult rows = PersistenceHelper.manager.find(OptionHelper.service.getChoicesSpec(
                PersistenceHelper.manager.refresh(option) == null ? null : wt.fc.ObjectReference.newObjectReference(option),
                WTContainerRef.newWTContainerRef(product), null, false, true));
        while (rows.hasMoreElements()) {
            // Each row is an array of persistables, and its first element is cast to Choice.
            names.add(((Choice) ((Persistable[]) rows.nextElement())[0]).getName());
        }
        return names;
    }

    @Test
    void createsAChoiceOnAnOptionAndChecksTheOptionIn() throws Exception {
        PDMLinkProduct product = product("Ramps");
        Option color = option(product, "Color", null);
        choice(product, color, "Red");

        // Names the option being extended and the product container. The command is sent twice
        // with different name and number fields appended.
        String create = "action choice.createChoices oid=" + oid(color) + " ContainerOid=" + oid(product) + " context=list"
                + " createType=" + Choice.class.getName();
        // The second command carries an empty name value, so only the first, naming Green, should
        // be stored.
        String out = host(create + " name=Green number=GREEN", create + " name= number=GRAY");

        // Index 0 is the text before the first prompt, so index 1 is the reply to the Green
        // command.
        assertTrue(out.split("> ")[1].contains("status=SUCCESS"), out);
        // the name is required
        assertTrue(out.split("> ")[2].contains("error: wt.util.WTPropertyVetoException: The name is required"), out);
        // Red was stored at setup and Green by the first command. Exact set equality also proves
        // that the empty-name command left no Gray choice behind.
        assertEquals(Set.of("Red", "Green"), choicesOf(product, color), out);
        // Reads the option's latest iteration so that the check-in state comes from the newest
        // version and not from the object captured at setup.
        assertFalse(WorkInProgressHelper.isCheckedOut((Option) VersionControlHelper.getLatestIteration(color)), out);
    }

    @Test
    void editsAChoiceAndChecksItIn() throws Exception {
        PDMLinkProduct product = product("Chutes");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        // The edit action is pointed at this checked-out working copy, not at the original choice.
        Choice workingCopy = (Choice) CheckOutHelper.doCheckOut(red);

        String out = host("action choice.editChoice oid=" + oid(workingCopy) + " ContainerOid=" + oid(product) + " context=list");

        assertTrue(out.contains("status=SUCCESS"), out);
        // Checks the latest iteration of the original to show that the wizard checked the working
        // copy back in.
        assertFalse(WorkInProgressHelper.isCheckedOut((Choice) VersionControlHelper.getLatestIteration(red)), out);
    }

    @Test
    void editsANumericChoiceValueAndRefusesTextThatIsNoNumber() throws Exception {
        PDMLinkProduct product = product("Rods");
        // The option and the choice are built by hand because both need the NUMERIC data type and
        // the Length quantity of measure, which the shared builders do not set.
        wt.units.display.QuantityOfMeasure length = wt.units.dbService.UnitCache.getUnitCache().getQuantityOfMeasure("Length");
        Option option = Option.newOption();
        option.setName("Length");
        option.setNumber("LENGTH");
        option.setContainer(product);
        option.setOptionDataType(com.lorlevik.windchill.option.model.OptionDataType.NUMERIC);
        option.setQom(length);
        PersistenceHelper.manager.store(option);
        Choice shortRod = new Choice();
        shortRod.setName("Short");
        shortRod.setNumber("SHORT");
        shortRod.setContainer(product);
        shortRod.setOptionDataType(com.lorlevik.windchill.option.model.OptionDataType.NUMERIC);
        shortRod.setQom(length);
        PersistenceHelper.manager.store(shortRod);
        // Links the option to the choice's master, which is how the shared choice builder ties a
        // choice to its option as well.
        PersistenceHelper.manager.store(com.lorlevik.windchill.option.model.OptionChoiceMasterLink.newOptionChoiceMasterLink(option,
                (com.lorlevik.windchill.option.model.ChoiceMaster) shortRod.getMaster()));
        // The oid is computed once, so both commands edit the same working copy. The line ends at
        // numericChoiceValue= so each command appends its own value.
        String edit = "action choice.editChoice oid=" + oid(CheckOutHelper.doCheckOut(shortRod)) + " ContainerOid=" + oid(product)
                + " context=list numericChoiceValue=";

        // 2.5 should be accepted, and the word short refused as not a number.
        String out = host(edit + "2.5", edit + "short");

        String[] results = out.split("> ");
        assertTrue(results[1].contains("status=SUCCESS"), out);
        assertTrue(results[2].contains("status=FAILURE") && results[2].contains("Enter a valid numeric value."), out);
        // Reads the refreshed master. Its display value is the accepted number with the unit
        // appended, 2.5 becoming "2.5 m", so the refused second command left the first value in
        // place.
        assertEquals("2.5 m", ((com.lorlevik.windchill.option.model.ChoiceMaster) PersistenceHelper.manager.refresh(shortRod.getMaster()))
                .getNumericDisplayValue(), out);
    }
}
