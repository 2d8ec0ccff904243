/*
 * Exercises the deliverables of a variant spec end to end through the host example: listing the
 * definitions that apply to a spec, submitting a request that makes a variant part, reading the
 * request and deliverable tables, and deleting a deliverable. The second test stores a spec
 * directly, without criteria or content, and checks that a request for it ends as incomplete and
 * makes nothing. Specs are created with the shared CREATE prefix and reloaded with latest from the
 * core test class.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.made;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.id;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.reqdeliv.AvailableDelivInfo;
import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.MakerData;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.session.SessionHelper;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartUsageLink;

/** Deliverables of a spec: definitions listed, one made with the usages the spec keeps, requests and deliverables listed, deleted. */
class VariantSpecDeliverablesJobsTest {

    @Test
    void requestListAndDeleteDeliverables() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("DB-1");
        // Adds grip parts; the variant made later must use only the red grip matching the Red
        // criterion.
        bike.grips();
        // made as the configurator's administrator does
        String definition = made("deliverable oid=" + oid(bike.top) + " name=\"Top variant\" tag=top option=7:Drawing").substring(3);
        host(CREATE + " actionOid=" + oid(bike.top) + " number=DS-1 name=DS-1 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        VariantSpec spec = latest("DS-1");

        // A bare command bean carrying only the spec's oid as request data is what the helper
        // reads to list the definitions for the spec.
        NmCommandBean bean = new NmCommandBean();
        bean.addRequestDataParam("oid", oid(spec), false);
        AvailableDelivInfo[] available = NmVariantSpecHelper.service.buildAvailableDelivInfo(bean);
        // One definition exists for this part, so one entry comes back, and its maker data carries
        // the definition's name.
        assertEquals(1, available.length);
        assertEquals("Top variant", available[0].getMakerDatas()[0].getName());

        // The parameter suffixes index the spec (0), the definition for that spec (0) and the
        // option number declared in the definition (7), here set to 1.
        String out = host("action variantspec.submitDeliverablesRequest spec0=" + oid(spec) + " delivDef0_0="
                + definition + " makerOpt0_0_7=1");
        assertTrue(out.contains("status=SUCCESS"), out);
        WTPart variant = DeliverablesMakerHelper.getVariant(spec);
        // The variant number joins the top part's number, the spec number and a counter: DB-1,
        // DS-1 and 1.
        assertEquals("DB-1-DS-1-1", variant.getNumber());
        List<String> uses = new ArrayList<>();
        for (Object used : Collections.list(PersistenceHelper.manager.navigate(variant, "uses", WTPartUsageLink.class))) {
            uses.add(((WTPartMaster) used).getNumber());
        }
        // The variant keeps the frame and wheel plus only the grip matching Red, in this order.
        assertEquals(List.of("DB-1-FRAME", "DB-1-WHEEL", "DB-1-GRIP-RED"), uses);

        String requests = host("table variantspec.deliverables.requestInfoList.table oid=" + oid(spec));
        // The text requestedDate followed directly by a newline would be an empty date, so the
        // check requires a date to be shown.
        assertTrue(requests.contains("delivRQDesc = Top variant") && requests.contains("delivRQStatus = Completed")
                && requests.contains("user = " + SessionHelper.getPrincipal().getName())
                && !requests.contains("requestedDate = \n"), requests);
        String deliverables = host("table variantspec.deliverables.deliverableList.table oid=" + oid(spec));
        assertTrue(deliverables.contains("DB-1-DS-1-1") && deliverables.contains("= Top variant"), deliverables);
        // Both tables must also print their Default view with these leading columns, in this
        // order.
        assertTrue(requests.contains("  view Default [type_icon, definition, viewErrorIcon,")
                && deliverables.contains("  view Default [statusFamily_Share, statusFamily_General, type_icon, name,"), requests + deliverables);

        // The selected row is given as part$$$ followed by the variant part's oid.
        out = host("action variantspec.deleteDeliverables oid=" + oid(spec) + " selected=part$$$" + oid(variant));
        assertTrue(out.contains("status=SUCCESS next=LOAD_OPENER_URL"), out);
        assertEquals(0, DeliverablesMakerHelper.service.listDeliverables(spec, true).size());
        // the deleted deliverable's part stays, so a new request numbers its variant past it
        host("action variantspec.submitDeliverablesRequest spec0=" + oid(spec) + " delivDef0_0=" + definition);
        assertEquals("DB-1-DS-1-2", DeliverablesMakerHelper.getVariant(spec).getNumber());
    }

    @Test
    void anIncompleteSpecMakesNothingAndItsRequestShowsTheBomErrors() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("DB-2");
        // The definition is stored directly with null maker options, without going through the
        // host.
        DeliverableDefinition definition = (DeliverableDefinition) PersistenceHelper.manager.store(
                DeliverableDefinition.newDeliverableDefinition("Top variant", new MakerData("Top variant", "top", null),
                        bike.top.getMaster()));
        // The spec is stored with only a number, a name and its generic part: no criteria and no
        // content, so its configuration is incomplete.
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("DS-2");
        spec.setName("DS-2");
        spec.setGenericizable(bike.top);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);

        host("action variantspec.submitDeliverablesRequest spec0=" + oid(spec) + " delivDef0_0=" + id(definition));

        String requests = host("table variantspec.deliverables.requestInfoList.table oid=" + oid(spec));
        // The request row reports the incomplete configuration and links its error icon to the BOM
        // error wizard for this spec.
        assertTrue(requests.contains("delivRQStatus = Configuration incomplete")
                && requests.contains("viewErrorIcon = netmarkets/jsp/variantspec/bomErrorWizard.jsp?oid=" + oid(spec)), requests);
        assertEquals(0, DeliverablesMakerHelper.service.listDeliverables(spec, true).size());
    }
}
