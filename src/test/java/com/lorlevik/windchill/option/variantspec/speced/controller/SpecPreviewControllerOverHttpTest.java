/*
 * Stores a variant spec and calls the spec preview path twice over HTTP through the started web
 * application, reading each JSON reply. With only the chosen spec in the info parameter, the reply
 * echoes that reference and the spec stays checked in. With the update radio choice added, the
 * reply names a working copy whose original is the stored spec. The echo request has to run first,
 * because the update request checks the spec out.
 */
package com.lorlevik.windchill.option.variantspec.speced.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/** The spec preview controller over HTTP, through the web application. */
class SpecPreviewControllerOverHttpTest {

    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    @Test
    void specPreviewEchoesTheChoiceOrChecksTheChosenSpecOut() throws Exception {
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("CS-1");
        spec.setName("CS-1");
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);
        String chosen = new ReferenceFactory().getReferenceString(spec);
        // The info value is single-quoted JSON keyed by the spec's reference string, URL-encoded
        // because it goes into the query string.
        String info = "variantSpecVariantInfo="
                + URLEncoder.encode("{'specpreview_variantspec_oid':'" + chosen + "'}", StandardCharsets.UTF_8);

        WebApplication.Response echo = app.getPath("/mvc/specPreview", info);
        assertEquals(200, echo.status);
        assertEquals(chosen, new JSONObject(echo.body).getString("specpreview_variantspec_oid"));
        assertTrue(!WorkInProgressHelper.isCheckedOut(spec));

        // The radio choice is joined ahead of the info parameter with '&', so both reach the
        // controller in one request.
        WebApplication.Response update = app.getPath("/mvc/specPreview", "previewspecradios=updatevspec&" + info);
        assertEquals(200, update.status);
        Workable workingCopy = (Workable) new ReferenceFactory()
                .getReference(new JSONObject(update.body).getString("specpreview_variantspec_oid")).getObject();
        assertTrue(WorkInProgressHelper.isWorkingCopy(workingCopy));
        assertTrue(PersistenceHelper.isEquivalent(spec, WorkInProgressHelper.service.originalCopyOf(workingCopy)));
    }
}
