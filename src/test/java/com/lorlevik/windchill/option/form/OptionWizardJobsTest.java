/*
 * Runs the option manager's wizards through the host and checks the database afterwards: creating
 * options from a table, numeric options, groups, choice effectivity, managing an option set's
 * choices, keeping local rules on a new iteration, refusing to remove merged choices, and
 * display-unit overrides. It builds products, options and choices with helpers from
 * OptionFormJobsTest and option sets with helpers from OptionSetWizardJobsTest. Several wizards
 * check an option set out and back in, so those tests read the set through latest(...) and then
 * assert that it is not left checked out.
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

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionMaster;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.pdmlink.PDMLinkProduct;
import wt.query.QuerySpec;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;

/** The option manager's wizards (options, groups, effectivity, managed choices) as the host runs them. */
class OptionWizardJobsTest {

    /**
     * Each test uses its own product name, so filtering by container keeps only the objects that
     * test made; results come in query order.
     */
    static <T extends Persistable> List<T> all(Class<T> type, PDMLinkProduct product) throws Exception {
        List<T> found = new ArrayList<>();
        for (QueryResult r = PersistenceHelper.manager.find(new QuerySpec(type)); r.hasMoreElements();) {
            T object = type.cast(r.nextElement());
            // The cast means the type passed in must be container-contained, or a
            // ClassCastException is thrown.
            if (product.equals(((wt.inf.container.WTContained) object).getContainer())) {
                found.add(object);
            }
        }
        return found;
    }

    static OptionSet latest(OptionSet optionSet) throws Exception {
        return (OptionSet) ConfigHelper.service.filteredIterationsOf(optionSet.getMaster(), new LatestConfigSpec()).nextElement();
    }

    @Test
    void createsAnOptionPerRowOfTheTableAndRefusesAFormWithOnlyBlankRows() throws Exception {
        PDMLinkProduct product = product("Tents");
        // Target and container fields shared by the create commands.
        String at = " oid=" + oid(product) + " ContainerOid=" + oid(product);
        String create = "action option.createOptions" + at + " context=list createType=" + Option.class.getName();

        // The first command renders the create table with two blank rows so the rendered field
        // names can be checked; the second creates two options from rows new0 and new1; the third
        // posts a form whose only row has a blank name.
        String out = host("table option.mvc.createOptiontable emptyRows=2" + at,
                create + " new0NAME=Color new0DESC=Fabric new0REQUIRED=on new1NAME=Size new1SINGLECHOICE=on", create + " new0NAME=");

        String[] results = out.split("> ");
        // each row's fields carry the row's name
        assertTrue(results[1].contains("requiredAttr = [ ] new0REQUIRED\n") && results[1].contains("singleChoiceSelAttr = [x] new1SINGLECHOICE\n"), out);
        assertTrue(results[2].contains("status=SUCCESS"), out);
        List<Option> options = all(Option.class, product);
        assertEquals(2, options.size(), out);
        for (Option option : options) {
            // Comparing booleans checks both directions: Color must be the only required option
            // and Size the only single-choice one.
            assertEquals("Color".equals(option.getName()), option.isRequiredOption(), out);
            assertEquals("Size".equals(option.getName()), option.isSingleChoiceSelection(), out);
        }
        // A form whose rows are all blank is refused with this message.
        assertTrue(results[3].contains("status=FAILURE") && results[3].contains("One or more option should be present"), out);
    }

    @Test
    void createsANumericOptionWithItsQuantityOfMeasure() throws Exception {
        PDMLinkProduct product = product("Poles");

        // Row fields carry the prefix r1, and r1QOM names the quantity of measure.
        String out = host("action option.createNumericOptions oid=" + oid(product) + " ContainerOid=" + oid(product)
                + " context=list createType=" + Option.class.getName() + " r1NAME=Length r1QOM=Length");

        assertTrue(out.contains("status=SUCCESS"), out);
        // Taking element 0 relies on the product holding exactly one option.
        Option length = all(Option.class, product).get(0);
        assertEquals(OptionDataType.NUMERIC, length.getOptionDataType());
        assertEquals("Length", length.getQom().getName(), out);
    }

    @Test
    void createsAGroupAndPutsAnOptionInANewOne() throws Exception {
        PDMLinkProduct product = product("Tarps");
        Option color = option(product, "Color", null);

        // setGroup names Interior, a group that does not exist yet, so the command has to create
        // it and then move Color into it.
        String out = host("action group.createGroup oid=" + oid(product) + " ContainerOid=" + oid(product) + " context=list r1NAME=Exterior",
                "action option.setGroup oid=" + oid(color) + " ContainerOid=" + oid(product) + " context=list txtGroup=Interior");

        // Splitting with limit -1 keeps a trailing empty piece, so pieces minus one is the number
        // of occurrences; for example, two successes give three pieces and a count of 2.
        assertEquals(2, out.split("status=SUCCESS", -1).length - 1, out);
        List<String> names = new ArrayList<>();
        for (Group group : all(Group.class, product)) {
            names.add(group.getName());
        }
        assertTrue(names.contains("Exterior") && names.contains("Interior"), out);
        // Refreshing the master reads its group reference as stored rather than from the copy held
        // in memory.
        Group group = (Group) ((OptionMaster) PersistenceHelper.manager.refresh(color.getMaster())).getGroupReference().getObject();
        assertEquals("Interior", group.getName(), out);
    }

    @Test
    void setsTheEffectivityOfTheSelectedChoicesOfAnOptionSet() throws Exception {
        PDMLinkProduct product = product("Awnings");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        OptionSet optionSet = OptionSetWizardJobsTest.optionSet(product, "Awnings", red);

        // The context names the option set, actionOid selects the choice, and the two dates are
        // the new effectivity range.
        String out = host("action filterTemplate.setChoiceEffectivity oid=" + oid(optionSet) + " context=optionset$manage$" + oid(optionSet)
                + " actionOid=" + oid(red) + " effFrom_col=2030-01-01 effTo_col=2031-01-01");

        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        OptionSet after = latest(optionSet);
        assertFalse(WorkInProgressHelper.isCheckedOut(after), out);
        OptionSetMemberLink link = (OptionSetMemberLink) PersistenceHelper.manager
                .navigate(after, OptionSetMemberLink.CHOICE_MASTER_ROLE, OptionSetMemberLink.class, false).nextElement();
        // The false flag returns the member link itself, which carries both dates, and the start
        // must fall before the end.
        assertTrue(link.getStartDate() != null && link.getEndDate() != null && link.getStartDate().before(link.getEndDate()), out);
    }

    /** The choice component's selection of the option's choices in the table. */
    static String selection(String table, Option option, Choice... choices) throws Exception {
        // Builds a map keyed by choice oid with every entry marked selected; a comma goes before
        // each entry except the first, because the buffer is longer than "{" only after an entry
        // has been added, e.g. two choices give {'a':{...},'b':{...}}.
        StringBuilder json = new StringBuilder("{");
        for (Choice choice : choices) {
            json.append(json.length() > 1 ? "," : "").append('\'').append(oid(choice)).append("':{'selectionStatus':true}");
        }
        // Returns two form fields with a leading space so they can be appended to a command: one
        // naming the option, and one holding the choice map under a key built from the option's
        // NmOid.
        return " " + table + "$oids=" + oid(option) + " " + table + "$selectedOptionChoices$" + NmOid.newNmOid(oid(option)) + "="
                + json.append('}');
    }

    @Test
    void managesTheChoicesOfAnOptionSet() throws Exception {
        PDMLinkProduct product = product("Canopies");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = OptionSetWizardJobsTest.optionSet(product, "Canopies", red);

        // Red is the initial selection and Blue the submitted one, so the wizard has to swap Red
        // for Blue.
        String out = host("action filterTemplate.manageChoices oid=" + oid(optionSet) + " choiceInfoBeanFactory=manageChoice tableID=choices"
                + selection("choices_initial", color, red) + selection("choices", color, blue));

        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        OptionSet after = latest(optionSet);
        assertFalse(WorkInProgressHelper.isCheckedOut(after), out);
        assertEquals(java.util.Set.of("Blue"), OptionSetWizardJobsTest.members(after), out);
    }

    @Test
    void theNewIterationOfAnOptionSetKeepsItsLocalRules() throws Exception {
        // Builds its own product and choices, then an option set with a local rule EXC-L over Red
        // and Small.
        com.lorlevik.windchill.option.server.ServerTestData d = new com.lorlevik.windchill.option.server.ServerTestData("Gazebos");
        OptionSet optionSet = d.optionSet("Gazebos", false);
        d.exclude("EXC-L", optionSet, "Red", "Small");

        // Changing effectivity checks the set out and back in, creating the new iteration whose
        // rules are counted below.
        String out = host("action filterTemplate.setChoiceEffectivity oid=" + oid(optionSet) + " context=optionset$manage$" + oid(optionSet)
                + " actionOid=" + oid(d.choices.get("Red")) + " effFrom_col=2030-01-01 effTo_col=2031-01-01");

        assertTrue(out.contains("status=SUCCESS"), out);
        QueryResult rules = PersistenceHelper.manager.navigate(latest(optionSet), OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, true);
        // The new iteration must still carry exactly one rule link.
        assertEquals(1, rules.size(), out);
    }

    @Test
    void refusesToTakeAMergedChoiceOutOfAnOptionSet() throws Exception {
        PDMLinkProduct product = product("Parasols");
        Option color = option(product, "Color", null);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        OptionSet optionSet = OptionSetWizardJobsTest.optionSet(product, "Parasols", red);
        wt.fc.collections.WTHashSet sources = new wt.fc.collections.WTHashSet();
        sources.add(OptionSetWizardJobsTest.optionSet(product, "Umbrellas", blue));
        // Merges the Umbrellas set, holding Blue, into Parasols; commands then target the merged
        // result.
        OptionSet merged = com.lorlevik.windchill.option.service.OptionHelper.service.mergeOptionSet(optionSet, sources);

        // Submitting only Red asks to take out Blue, which came from the merge.
        String out = host("action filterTemplate.manageChoices oid=" + oid(merged) + " choiceInfoBeanFactory=manageChoice tableID=choices"
                + selection("choices_initial", color, red, blue) + selection("choices", color, red));

        // The refusal names the blocked choice, and the members of the newest iteration stay
        // unchanged.
        assertTrue(out.contains("status=FAILURE") && out.contains("BLUE, Blue"), out);
        assertEquals(java.util.Set.of("Red", "Blue"), OptionSetWizardJobsTest.members(latest(optionSet)), out);
    }

    @Test
    void overridesTheDisplayUnitOfAnOptionThatWasChanged() throws Exception {
        PDMLinkProduct product = product("Masts");
        Option length = option(product, "Length", OptionDataType.NUMERIC);
        // The edit command runs on a checked-out working copy, and the check-in leaves a newer
        // iteration of the original.
        Option workingCopy = (Option) com.lorlevik.windchill.option.service.CheckOutHelper.doCheckOut(length);

        // SI goes from m to mm, while USCS carries a value but no old: value.
        String out = host("action option.editOption oid=" + oid(workingCopy) + " ContainerOid=" + oid(product) + " context=list"
                + " FormProcessorDelegate=" + EditOptionMeasurementSystemFormProcessorDelegate.class.getName()
                + " SI_override=mm old:SI_override=m USCS_override=in");

        assertTrue(out.contains("status=SUCCESS"), out);
        Option edited = (Option) wt.vc.VersionControlHelper.getLatestIteration(length);
        assertFalse(WorkInProgressHelper.isCheckedOut(edited), out);
        // Only the SI override, whose old and new values differ, ends up in the stored JSON.
        assertEquals("{\"SI\":\"mm\"}", edited.getOverrideDisplayUnits(), out);
    }
}
