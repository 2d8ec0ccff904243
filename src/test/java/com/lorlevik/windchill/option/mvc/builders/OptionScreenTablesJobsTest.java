/*
 * Builds option data in a fresh product, runs a table command through the host for one object id
 * and checks the text the host prints: the chosen builder, its config line, its columns and its
 * rows. Each test makes its own OptionScreensTestData under its own product name and stores the
 * parts, links, expressions or variant specs its table needs before calling host, because the
 * table reads whatever is stored at that moment. Most tests also run the same command for an
 * object with nothing to list, and check that it prints either no row or a single empty row.
 */
package com.lorlevik.windchill.option.mvc.builders;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;

import java.util.Map;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.option.ComplexExpressionData;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;

/** The option screens' tables of this package, each found by its component id as the host finds it. */
class OptionScreenTablesJobsTest {

    @Test
    void listsTheOptionSetsOfAStructureToMerge() throws Exception {
        // Bikes is also the name of the product's own option set, which is why the first merge row
        // below reads Bikes.
        OptionScreensTestData data = new OptionScreensTestData("Bikes");
        OptionSet wheels = new OptionSet();
        wheels.setName("Wheels");
        wheels.setContainer(data.product);
        PersistenceHelper.manager.store(wheels);
        WTPart wheel = data.part("W-1");
        // The usage link puts the wheel part under data.part, so the structure of data.part now
        // holds two parts that can each carry an option set.
        PersistenceHelper.manager.store(WTPartUsageLink.newWTPartUsageLink(data.part, wheel.getMaster()));
        // Registration is by master: the wheel's master gets Wheels and data.part's master gets
        // the product's option set, which gives the two rows expected below.
        OptionHelper.service.registerOptionSet(wheel.getMaster(), wheels, null);
        OptionHelper.service.registerOptionSet(data.part.getMaster(), data.optionSet, null);

        String out = host("table optionSet.mvc.merge oid=" + oid(data.part));

        // The config line carries the table id and its prompt text, HTML break included, exactly
        // as the host prints it.
        assertTrue(out.contains("MergeOptionSetsListBuilder: JcaTableConfig optionSet.mvc.merge 'The following option sets are assigned to"
                + " configurable products in the structure. <br/> Do you want to merge these option sets?'\n"), out);
        // The rows must end the output in this order, with the top part's set first; each shows
        // version A because nothing was revised.
        assertTrue(out.endsWith("  row 1\n    name = Bikes\n    versionInfo.identifier.versionId = A\n"
                + "  row 2\n    name = Wheels\n    versionInfo.identifier.versionId = A\n"), out);
        // Besides printing rows, the merge builder must leave a map from each part to its option
        // set in session storage. Reading that map through a new NmCommandBean checks that it
        // outlives the host call and holds both pairs.
        assertEquals(Map.of(data.part, data.optionSet, wheel, wheels),
                new NmCommandBean().getSessionBean().getStorage().get(MergeOptionSetsListBuilder.MERGE_OPTION_SETS_KEY));
    }

    @Test
    void listsTheExpressionsOfAnItemAUsageAndAnOccurrenceToAssign() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Carts");
        WTPart wheel = data.part("W-1");
        // The stored usage is kept because both the occurrence and an expression hang off it.
        WTPartUsageLink usage = (WTPartUsageLink) PersistenceHelper.manager.store(
                WTPartUsageLink.newWTPartUsageLink(data.part, wheel.getMaster()));
        // The occurrence named R1 sits under that usage and is a third kind of object that can
        // carry an expression.
        PartUsesOccurrence occurrence = PartUsesOccurrence.newPartUsesOccurrence(usage);
        occurrence.setName("R1");
        PersistenceHelper.manager.store(occurrence);
        // The Blue expression, described as blue wheels, goes to the usage and the occurrence but
        // not to data.part, which already holds the Red expression from OptionScreensTestData.
        ComplexExpressionData blue = new ComplexExpressionData();
        blue.appendOR("Blue", "blue wheels");
        // IAEFactory builds an assigned-expression object suited to each assignable, and the same
        // option set and expression are used for both.
        for (IndependentExpressionAssignable assignable : new IndependentExpressionAssignable[] { usage, occurrence }) {
            ExpressionHelper.service.assignIndependentExpression(assignable, IAEFactory.newInstance(assignable).newInstance(assignable),
                    data.optionSet, blue);
        }

        String item = host("table expressionable.mvc.itemexpressiontable oid=" + oid(data.part));
        String none = host("table expressionable.mvc.itemexpressiontable oid=" + oid(wheel));
        // Uses and occurrences tables take their object through soid instead of oid.
        String uses = host("table expressionable.mvc.usesexpressiontable soid=" + oid(usage));
        String occurrences = host("table expressionable.mvc.occurrencesexpressiontable soid=" + oid(occurrence));

        // This is the shared tail of each config line: the empty title, the two expression columns
        // with their data utility, and the first row marker. Because each check matches the end of
        // the output, row 1 must be the last row printed.
        String columns = " '&nbsp;'\n  column expressionField 'Expression' ExpressionDataUtility\n"
                + "  column description 'Description' ExpressionDataUtility\n  row 1\n";
        // The part's row shows the Red expression with an empty description, because
        // OptionScreensTestData built Red with a null description.
        assertTrue(item.endsWith("AssignItemExpressionStepBuilder: JcaTableConfig expressionable.mvc.itemexpressiontable" + columns
                + "    expressionField = [[Red]]\n    description = [[]]\n"), item);
        // a part without an expression gets one empty member to fill in
        assertTrue(none.endsWith(columns + "    expressionField = [[]]\n    description = [[]]\n"), none);
        // The usage table prints the Blue expression assigned above, together with its
        // description.
        assertTrue(uses.endsWith("AssignUsesExpressionStepBuilder: JcaTableConfig expressionable.mvc.usesexpressiontable" + columns
                + "    expressionField = [[Blue]]\n    description = [[blue wheels]]\n"), uses);
        // The occurrence table prints the same Blue expression, which shows it reads the
        // occurrence's own assignment.
        assertTrue(occurrences.endsWith("AssignOccurrencesExpressionStepBuilder: JcaTableConfig expressionable.mvc."
                + "occurrencesexpressiontable" + columns + "    expressionField = [[Blue]]\n    description = [[blue wheels]]\n"),
                occurrences);
    }

    @Test
    void listsTheVariantSpecsOfAGeneric() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Trucks");
        for (String number : new String[] { "TS-1", "TS-2" }) {
            VariantSpec spec = VariantSpec.newVariantSpec();
            spec.setNumber(number);
            spec.setName("Truck " + number);
            spec.setGenericizable(data.part);
            spec.setContainer(data.product);
            PersistenceHelper.manager.store(spec);
        }

        // the out-of-the-box view lists the specs of the part's iteration
        String out = host("table generic.mvc.variantspecs oid=" + oid(data.part));
        // P-2 is a new part with no specs, so its table must print no row at all.
        String none = host("table generic.mvc.variantspecs oid=" + oid(data.part("P-2")));

        // The generic's table prints null where a table id would go, followed only by its title.
        assertTrue(out.contains("VariantSpecsTableBuilder: JcaTableConfig null 'Variant Specifications'\n"), out);
        for (String number : new String[] { "TS-1", "TS-2" }) {
            // Each spec must appear with its number, its name, an empty info-page action and the
            // In Work state, in either order.
            assertTrue(out.contains("    number = " + number + "\n    name = Truck " + number + "\n    infoPageAction = \n"
                    + "    state = In Work\n"), out);
        }
        // Rows are counted by splitting on the row marker. Two rows give three pieces, so the
        // count is 2; the -1 limit keeps a trailing empty piece so the count stays right.
        assertEquals(2, out.split("  row ", -1).length - 1, out);
        assertFalse(none.contains("row"), none);
    }

    @Test
    void listsTheVariantSpecsOfAVariant() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Vans");
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VN-1");
        spec.setName("Red van");
        spec.setGenericizable(data.part);
        spec.setContainer(data.product);
        PersistenceHelper.manager.store(spec);
        WTPart variant = data.part("V-1");
        // The link sets the spec as role A and the variant part as role B, and it is saved with
        // save rather than store.
        VariantSpecVariantLink link = new VariantSpecVariantLink();
        link.setRoleAObject(spec);
        link.setRoleBObject(variant);
        PersistenceHelper.manager.save(link);

        String out = host("table variant.mvc.variantspecsofvariant oid=" + oid(variant));
        // V-2 has no link to any spec, so its table must print no row.
        String none = host("table variant.mvc.variantspecsofvariant oid=" + oid(data.part("V-2")));

        assertTrue(out.contains("VariantSpecsOfVariantTablebuilder: JcaTableConfig netmarkets.generic.variantspecslist"
                + " 'Variant Specifications for this Module Variant'\n"), out);
        // the view of the table id, from its registered configurable table
        assertTrue(out.contains("  view com.lorlevik.windchill.option.variantspec.variantspecResource.57 [statusFamily_Share,"), out);
        // The row carries the container name Vans, taken from the product created under that name.
        assertTrue(out.contains("  row 1\n    statusFamily_Share = \n    statusFamily_General = \n    type_icon = \n"
                + "    number = VN-1\n    name = Red van\n    containerName = Vans\n"), out);
        assertTrue(out.contains("    state = In Work\n"), out);
        // An unlinked variant must produce no row at all, not even an empty one.
        assertFalse(none.contains("row"), none);
    }
}
