/*
 * Builds a bike whose two grips are each tied to a colour choice, then creates two checked-in
 * specs through the host's create action, one from cached Red/Large criteria and one from
 * Blue/Large. It checks the solution each spec resolves and three tables over the first spec: the
 * view, the comparison with the second spec and the BOM errors. Table output is matched by
 * substring, so other rows in the transcript don't affect the result.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.describe;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The solution trees of specs: the components their choices keep; view, BOM errors, compare; min / max errors. */
class VariantSpecSolutionJobsTest {

    @Test
    void viewCompareAndBomErrorTrees() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("SB-1");
        // The grips are stored before either spec is made, so each grip's usage link already
        // carries its colour choice when the criteria are applied.
        bike.grips();
        host(CREATE + " actionOid=" + oid(bike.top) + " number=SS-1 name=SS-1 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        host(CREATE + " actionOid=" + oid(bike.top) + " number=SS-2 name=SS-2 checkInVariantSpec=true "
                + cached(bike.criteria("Blue", "Large")));
        // FRAME and WHEEL have no choice links and appear in both solutions; of the grips, Red
        // keeps GRIP-RED and Blue keeps GRIP-BLUE.
        assertEquals("[SB-1 Color=Red Size=Large, SB-1-FRAME, SB-1-WHEEL, SB-1-GRIP-RED]",
                describe(SolutionHelper.getVariantSpecSolution(latest("SS-1"))));
        assertEquals("[SB-1 Color=Blue Size=Large, SB-1-FRAME, SB-1-WHEEL, SB-1-GRIP-BLUE]",
                describe(SolutionHelper.getVariantSpecSolution(latest("SS-2"))));
        // View row ids start with the top part's class and numeric id: the root row id ends in
        // ":SB-1" and the Color parameter row id in ":Color:0".
        String part = "wt.part.WTPart:" + bike.top.getPersistInfo().getObjectIdentifier().getId();
        String view = host("table com.lorlevik.netmarkets.variantspec.viewsolutiontree oid=" + oid(latest("SS-1")));
        // the root, its children expanded below it through the tree's object utility (by their node ids)
        assertTrue(view.contains("  row 1 " + part + ":SB-1\n    elem_name = icon(netmarkets/images/config_part.gif) Bike\n")
                && view.contains("    row 2 " + part + ":Color:0\n      elem_name = icon(netmarkets/images/parameter.gif) Color\n      elem_value = Red\n")
                && view.contains("      elem_name = icon(wtcore/images/part.gif) SB-1-FRAME\n"), view);
        // SS-1 is both the context object and the first pick, and SS-2 is the second pick, so the
        // two specs fill the two columns.
        String compare = host("table com.lorlevik.netmarkets.variantspec.comparesolutiontree oid=" + oid(latest("SS-1"))
                + " picked1=" + oid(latest("SS-1")) + " picked2=" + oid(latest("SS-2")));
        // Each spec's column header gives its type, number, name and revision.iteration; A.1 is
        // the first iteration.
        assertTrue(compare.contains("Variant Spec - SS-1, SS-1, A.1") && compare.contains("Variant Spec - SS-2, SS-2, A.1")
                && compare.contains("elem_name2 = Bike") && compare.contains("elem_equal = Yes")
                // a parameter the specs set to other values differs
                && compare.contains("elem_name2 = Color\n      elem_value2 = Blue\n      elem_equal = No\n"), compare);
        // The assertion expects a root row for the top part with a null variant column; no
        // deliverables are made in this test.
        String errors = host("table com.lorlevik.netmarkets.variantspec.bomerrortree oid=" + oid(latest("SS-1")));
        assertTrue(errors.contains("WTPart - SB-1, Bike, A.1") && errors.contains("elem_variant = null"), errors);
    }
}
