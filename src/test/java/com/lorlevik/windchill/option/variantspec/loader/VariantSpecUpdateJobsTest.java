package com.lorlevik.windchill.option.variantspec.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.generic.GenericType;
import wt.part.WTPart;
import wt.vc.VersionControlHelper;

/** VariantSpecUpdateTest run as a program: the spec gets a new iteration and its top variant is made. */
class VariantSpecUpdateJobsTest {

    @Test
    void updateIteratesTheSpecAndMakesItsVariant() throws Exception {
        WTPart bike = WTPart.newWTPart("UB-1", "Bike");
        bike.setGenericType(GenericType.DYNAMIC);
        PersistenceHelper.manager.store(bike);
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("US-1");
        spec.setName("US-1");
        spec.setGenericizable(bike);
        spec.setComplete(true);
        PersistenceHelper.manager.store(spec);

        VariantSpecUpdateTest.main(new String[] { "US-1" });

        VariantSpec updated = (VariantSpec) VersionControlHelper.getLatestIteration(spec, false);
        assertEquals("2", updated.getIterationIdentifier().getValue());
        assertEquals("UB-1", com.lorlevik.windchill.option.variantspec.SolutionHelper.getVariantSpecSolution(updated).getNumber());
        assertEquals("UB-1-US-1-1", DeliverablesMakerHelper.getVariant(updated).getNumber());
    }
}
