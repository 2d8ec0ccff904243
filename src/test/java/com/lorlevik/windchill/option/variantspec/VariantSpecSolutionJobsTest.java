package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The solution trees of specs: view, BOM errors, compare; min / max errors. */
class VariantSpecSolutionJobsTest {

    @Test
    void viewCompareAndBomErrorTrees() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("SB-1");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=SS-1 name=SS-1 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        host(CREATE + " actionOid=" + oid(bike.top) + " number=SS-2 name=SS-2 checkInVariantSpec=true "
                + cached(bike.criteria("Blue", "Large")));
        String view = host("table com.lorlevik.netmarkets.variantspec.viewsolutiontree oid=" + oid(latest("SS-1")));
        assertTrue(view.contains("elem_name = icon(netmarkets/images/config_part.gif) Bike"), view);
        String compare = host("table com.lorlevik.netmarkets.variantspec.comparesolutiontree oid=" + oid(latest("SS-1"))
                + " picked1=" + oid(latest("SS-1")) + " picked2=" + oid(latest("SS-2")));
        assertTrue(compare.contains("Variant Spec - SS-1, SS-1, A.1") && compare.contains("Variant Spec - SS-2, SS-2, A.1")
                && compare.contains("elem_name2 = Bike") && compare.contains("elem_equal = Yes"), compare);
        String errors = host("table com.lorlevik.netmarkets.variantspec.bomerrortree oid=" + oid(latest("SS-1")));
        assertTrue(errors.contains("WTPart - SB-1, Bike, A.1") && errors.contains("elem_variant = null"), errors);
        // a node the request names is expanded through the tree's object utility; an unknown one adds nothing
        String part = "wt.part.WTPart:" + bike.top.getPersistInfo().getObjectIdentifier().getId();
        assertTrue(view.contains("  row 1 " + part + ":SB-1\n"), view);
        String expanded = host("table com.lorlevik.netmarkets.variantspec.viewsolutiontree oid=" + oid(latest("SS-1"))
                + " expand=" + part + ":SB-1 expand=" + part + ":NO-SUCH");
        assertTrue(expanded.contains("  row 2 " + part + ":Color:0\n    elem_name = icon(netmarkets/images/parameter.gif) Color\n")
                && !expanded.contains("row 6"), expanded);
        String compared = host("table com.lorlevik.netmarkets.variantspec.comparesolutiontree oid=" + oid(latest("SS-1"))
                + " picked1=" + oid(latest("SS-1")) + " picked2=" + oid(latest("SS-2")) + " expand=" + part + ":SB-1=" + part + ":SB-1");
        assertTrue(compared.contains("    elem_value = Red\n    elem_empty = \n    elem_name2 = Color\n    elem_value2 = Blue\n"), compared);
    }
}
