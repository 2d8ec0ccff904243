/*
 * Stores a complete spec US-1 on a dynamic part and runs VariantSpecUpdateTest through the host
 * three times: on US-1, on an unknown number and with no argument. A find command follows, so the
 * transcript shows whether the host keeps running after the program exits. It then checks the
 * spec's new iteration, its solution and the number of the variant that was made.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.part.WTPart;
import wt.vc.VersionControlHelper;

/**
 * VariantSpecUpdateTest run as a program in the host example: the spec gets a new iteration and its
 * top variant is made; its exit on a wrong argument count ends only the program.
 */
class VariantSpecUpdateJobsTest {

    @Test
    void updateIteratesTheSpecAndMakesItsVariant() throws Exception {
        WTPart bike = (WTPart) new ReferenceFactory().getReference(made("part number=UB-1 name=Bike genericType=dynamic")).getObject();
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("US-1");
        spec.setName("US-1");
        spec.setGenericizable(bike);
        spec.setComplete(true);
        PersistenceHelper.manager.store(spec);
        String run = "run " + VariantSpecUpdateTest.class.getName();

        // The find after the run with no argument only has its prompt checked; this shows that
        // exit -1 ended the program and not the host.
        String out = host(run + " US-1", run + " NO-SUCH-SPEC", run, "find " + VariantSpec.class.getName() + " number=US-1");

        VariantSpec updated = (VariantSpec) VersionControlHelper.getLatestIteration(spec, false);
        // The run on US-1 should move the spec from iteration 1 to iteration 2.
        assertEquals("2", updated.getIterationIdentifier().getValue());
        assertEquals("UB-1", com.lorlevik.windchill.option.variantspec.SolutionHelper.getVariantSpecSolution(updated).getNumber());
        assertEquals("UB-1-US-1-1", DeliverablesMakerHelper.getVariant(updated).getNumber());
        assertTrue(out.contains("> " + run + " NO-SUCH-SPEC\nA variant spec with the number NO-SUCH-SPEC does not exist\n"), out);
        // With no argument, the program prints a usage line ending in "<variant spec number>" and
        // then exits with -1, and the host goes on to the next command.
        assertTrue(out.contains(" <variant spec number>\nexit -1\n> find "), out);
    }
}
