/*
 * Walks the preview steps of the spec editor through the host example. Four specs are created on
 * one part, two for Red, Large and two for Blue, Large, and the matching-specs table must pair
 * specs that have equal criteria. Edits run with the preview form delegate and a previewvariants
 * choice that makes a new variant, iterates an existing one or reuses a selected one. Each result
 * is checked through the variant the helper reports for the spec.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.id;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.variantspec.form.VariantSpecPreviewFormDelegate;
import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.MakerData;
import com.lorlevik.wpcfg.deliverables.MakerOption;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.part.WTPart;

/** The preview steps: matching specs and variants of a selection; a variant made, iterated or reused. */
class VariantSpecPreviewJobsTest {

    /**
     * Edit command that routes the form through the preview delegate; each use appends the spec
     * oid, the previewvariants choice and the criteria.
     */
    static final String EDIT = "action variantspec.edit checkInVariantSpec=true FormProcessorDelegate="
            + VariantSpecPreviewFormDelegate.class.getName();

    @Test
    void previewMatchesSpecsAndMakesIteratesOrReusesVariants() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("PB-1");
        // Stores a top-variant definition for the part with an empty option array.
        PersistenceHelper.manager.store(DeliverableDefinition.newDeliverableDefinition("Top variant",
                new MakerData("Top variant", "top", new MakerOption[0]), bike.top.getMaster()));
        for (String[] spec : new String[][] { { "PS-1", "Red", "Large" }, { "PS-2", "Red", "Large" },
                { "PS-3", "Blue", "Large" }, { "PS-4", "Blue", "Large" } }) {
            host(CREATE + " actionOid=" + oid(bike.top) + " number=" + spec[0] + " name=" + spec[0]
                    + " checkInVariantSpec=true " + cached(bike.criteria(spec[1], spec[2])));
        }
        String specs = host("table com.lorlevik.netmarkets.variantspec.matchingVariants oid=" + oid(latest("PS-1")));
        // Only PS-2 shares PS-1's criteria, and no variant has been made yet, so hasvariant is
        // false.
        assertTrue(specs.contains("number = PS-2") && !specs.contains("PS-3"), specs);
        assertTrue(specs.contains("specpreview.variant.hasvariant = false"), specs);

        // new variant
        host(EDIT + " oid=" + oid(latest("PS-1")) + " previewvariants=newvariant " + cached(bike.criteria("Red", "Large")));
        WTPart made = DeliverablesMakerHelper.getVariant(latest("PS-1"));
        // A new variant is numbered from the top part and the spec with counter 1, at version A
        // iteration 1.
        assertEquals("PB-1-PS-1-1 A.1", made.getNumber() + " " + made.getVersionIdentifier().getValue() + "."
                + made.getIterationIdentifier().getValue());
        String variants = host("table variantspec.variantsPreviewStep.mvc.matchingvariants oid=" + oid(bike.top) + " "
                + cached(bike.criteria("Red", "Large")));
        assertTrue(variants.contains("variantpreview.variant.oid = " + id(made)), variants);
        // Criteria that no variant was made for yield no rows.
        assertFalse(host("table variantspec.variantsPreviewStep.mvc.matchingvariants oid=" + oid(bike.top) + " "
                + cached(bike.criteria("Blue", "Small"))).contains("row 1"));

        // update (iterate) the made variant for the second spec
        host(EDIT + " oid=" + oid(latest("PS-2")) + " previewvariants=updatevariant variantInfo={'variantpreview_variant_oid':'"
                + id(made) + "'} " + cached(bike.criteria("Red", "Large")));
        WTPart iterated = DeliverablesMakerHelper.getVariant(latest("PS-2"));
        // updatevariant keeps the number PB-1-PS-1-1 but moves the part to iteration A.2.
        assertEquals("PB-1-PS-1-1 A.2", iterated.getNumber() + " " + iterated.getVersionIdentifier().getValue() + "."
                + iterated.getIterationIdentifier().getValue());

        // reuse it for the third spec
        host(EDIT + " oid=" + oid(latest("PS-3")) + " previewvariants=useselectedvariant variantInfo={'variantpreview_variant_oid':'"
                + id(iterated) + "'} " + cached(bike.criteria("Blue", "Large")));
        // useselectedvariant links the chosen variant to PS-3 even though PS-3's criteria are
        // Blue, Large.
        assertTrue(PersistenceHelper.isEquivalent(iterated, DeliverablesMakerHelper.getVariant(latest("PS-3"))));
        String reused = host("table com.lorlevik.netmarkets.variantspec.matchingVariants oid=" + oid(latest("PS-4")));
        // PS-4 has PS-3's criteria, so the table lists PS-3 together with the reused variant.
        assertTrue(reused.contains("number = PS-3") && reused.contains("specpreview.variant.oid = " + id(iterated)), reused);
    }
}
