/*
 * Runs ReqDelivHelper through the host on a stored spec that has no content and then with no
 * argument. It checks the reason printed, the usage line, and that the spec is not left checked
 * out. The second test calls ReqDelivUIHelper.extractSelectionInfo directly with form parameters
 * in which two specs offer the same deliverable definition.
 */
package com.lorlevik.windchill.option.variantspec.reqdeliv;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;
import wt.vc.wip.WorkInProgressHelper;

/**
 * ReqDelivHelper run as a program in the host example on a spec's oid: it checks the spec's
 * deliverables can be requested and lists the definitions; it prints only what keeps them from being requested.
 */
class ReqDelivHelperJobsTest {

    @Test
    void theProgramReportsASpecWhoseDeliverablesCannotBeRequested() throws Exception {
        WTPart bike = (WTPart) new ReferenceFactory().getReference(made("part number=RB-1 name=Bike genericType=dynamic")).getObject();
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("RS-1");
        spec.setName("RS-1");
        spec.setGenericizable(bike);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);
        String run = "run " + ReqDelivHelper.class.getName();

        // The spec's oid is passed as its plain string value; the second run has no argument and
        // should print the usage line.
        String out = host(run + " " + PersistenceHelper.getObjectIdentifier(spec).getStringValue(), run);

        assertTrue(out.startsWith("> " + run + " ") && out.contains("The variant specification RS-1 has no content"), out);
        // Checking the spec must not leave it checked out, even though its deliverables cannot be
        // requested.
        assertTrue(!WorkInProgressHelper.isCheckedOut(spec));
        // no oid: the usage
        assertTrue(out.contains("> " + run + "\n") && out.endsWith(" " + ReqDelivHelper.class.getName() + " <specoid>\n"), out);
    }

    @Test
    void twoSpecsOfferingOneDefinitionKeepTheirOwnOptions() {
        String[] definition = { "com.lorlevik.wpcfg.deliverables.DeliverableDefinition:1" };
        // Keys carry indexes: spec<s>, delivDef<s>_<d> and makerOpt<s>_<d>_<option>. Only spec1
        // has makerOpt1_0_7.
        SelectedDelivInfo info = ReqDelivUIHelper.extractSelectionInfo(Map.of("spec0", new String[] { "a" }, "spec1",
                new String[] { "b" }, "delivDef0_0", definition, "delivDef1_0", definition, "makerOpt1_0_7", new String[] { "1" }));
        // spec0 gets [0] and spec1 gets [7], the option number from its key; the shared definition
        // does not merge the two specs' options.
        assertEquals("[[0], [7]]", Arrays.deepToString(info.getOptions()));
    }
}
