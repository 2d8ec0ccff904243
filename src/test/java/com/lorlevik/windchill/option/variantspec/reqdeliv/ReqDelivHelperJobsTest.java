package com.lorlevik.windchill.option.variantspec.reqdeliv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.generic.GenericType;
import wt.part.WTPart;
import wt.vc.wip.WorkInProgressHelper;

/**
 * ReqDelivHelper run as a program on a spec's oid: it checks the spec's deliverables can be
 * requested and lists the definitions; it prints only what keeps them from being requested.
 */
class ReqDelivHelperJobsTest {

    @Test
    void theProgramReportsASpecWhoseDeliverablesCannotBeRequested() throws Exception {
        WTPart bike = WTPart.newWTPart("RB-1", "Bike");
        bike.setGenericType(GenericType.DYNAMIC);
        PersistenceHelper.manager.store(bike);
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("RS-1");
        spec.setName("RS-1");
        spec.setGenericizable(bike);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);
        String oid = PersistenceHelper.getObjectIdentifier(spec).getStringValue();

        String[] printed = run(oid);
        assertEquals("", printed[0]);
        assertTrue(printed[1].contains("The variant specification RS-1 has no content"), printed[1]);
        assertTrue(!WorkInProgressHelper.isCheckedOut(spec));

        assertTrue(run()[1].startsWith("windchill " + ReqDelivHelper.class.getName() + " <specoid>"));
    }

    /** What the program prints on standard output and standard error. */
    private static String[] run(String... args) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(stdout, true, "UTF-8"));
            System.setErr(new PrintStream(stderr, true, "UTF-8"));
            ReqDelivHelper.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { stdout.toString(StandardCharsets.UTF_8), stderr.toString(StandardCharsets.UTF_8) };
    }
}
