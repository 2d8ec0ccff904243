/*
 * Runs the variant spec actions' validators through the host's validate command and checks each
 * pre-validation result as the spec's state changes. One test sets the spec to product-family
 * managed, which should turn the managed action off and the organized action on. The other test
 * makes deliverables for the spec and then checks out its top part. requestDeliverables should go
 * from enabled to disabled to hidden, and the preview step should end up hidden. Each expected
 * transcript is the command echoed after "> ", then its result line, joined by newlines with a
 * final newline.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerStrategyEnum;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;

/** The variant spec validators on specs made through the model. */
class VariantSpecValidatorJobsTest {

    @Test
    void specActionsFollowTheSpecsState() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("XB-1");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=XS-1 name=XS-1 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        VariantSpec spec = latest("XS-1");
        // Every validate command gets the spec as its object and the spec's container through
        // ContainerOid; the same suffix is reused for each command.
        String o = oid(spec) + " ContainerOid=OR:" + bike.container.getKey();
        // For a fresh, checked-in, unmanaged spec, every listed action is ENABLED except
        // standaloneVariantSpec.
        assertEquals(String.join("\n", "> validate variantSpecAction " + o, "preValidateAction: ENABLED",
                "> validate editVariantSpec " + o, "preValidateAction: ENABLED",
                "> validate emptyVariantSpec " + o, "preValidateAction: ENABLED",
                "> validate managedVariantSpec " + o, "preValidateAction: ENABLED",
                "> validate standaloneVariantSpec " + o, "preValidateAction: DISABLED", ""),
                host("validate variantSpecAction " + o, "validate editVariantSpec " + o, "validate emptyVariantSpec " + o,
                        "validate managedVariantSpec " + o, "validate standaloneVariantSpec " + o));
        // The flag is stored with modify before the next validate calls, and only those later
        // calls are expected to see it.
        spec.setProductFamilyManaged(Boolean.TRUE);
        PersistenceHelper.manager.modify(spec);
        assertEquals(String.join("\n", "> validate managedVariantSpec " + o, "preValidateAction: DISABLED",
                "> validate organizedVariantSpec " + o, "preValidateAction: ENABLED", ""),
                host("validate managedVariantSpec " + o, "validate organizedVariantSpec " + o));
    }

    @Test
    void requestDeliverablesOnlyWithoutDeliverablesAndThePreviewStepOnlyWithThePartCheckedIn() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("XB-2");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=XS-2 name=XS-2 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        String o = oid(latest("XS-2")) + " ContainerOid=OR:" + bike.container.getKey();
        String both = "validate requestDeliverables " + o;
        String step = "validate variantsPreviewStep " + o;
        assertEquals(String.join("\n", "> " + both, "preValidateAction: ENABLED", "> " + step, "preValidateAction: ENABLED", ""),
                host(both, step));
        // GEN_TOP_VARIANT makes the spec's top variant; after this call requestDeliverables
        // reports DISABLED.
        DeliverablesMakerHelper.service.make(DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(latest("XS-2"),
                DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT, null));
        assertEquals(String.join("\n", "> " + both, "preValidateAction: DISABLED", ""), host(both));
        // The top part is checked out in the same host call. Only the end of the transcript is
        // compared, because the checkout's own output comes first; both actions then report
        // HIDDEN.
        assertTrue(host("checkout oid=" + oid(bike.top), both, step).endsWith(String.join("\n", "> " + both, "preValidateAction: HIDDEN",
                "> " + step, "preValidateAction: HIDDEN", "")));
    }
}
