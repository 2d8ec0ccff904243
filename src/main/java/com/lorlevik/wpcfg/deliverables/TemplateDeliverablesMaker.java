/*
 * Gives a spec's primary content as character data, decoded as UTF-8 from the content server's
 * stream.
 */
package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import wt.content.ApplicationData;
import wt.content.ContentServerHelper;
import wt.util.WTException;

/** Makes deliverables from a spec's content. */
public class TemplateDeliverablesMaker {

    private TemplateDeliverablesMaker() {
    }

    /** The spec's primary content (its model as XML, UTF-8). */
    public static Reader getPrimaryContent(VariantSpec spec) throws WTException {
        // The primary content is cast to ApplicationData, and a spec with none fails with a
        // DeliverablesMakerException rather than giving null.
        ApplicationData data = (ApplicationData) spec.getPrimary();
        if (data == null) {
            throw new DeliverablesMakerException("The variant specification " + spec.getNumber() + " has no content");
        }
        // The returned reader wraps an open stream, so the caller must close it.
        return new InputStreamReader(ContentServerHelper.service.findContentStream(data), StandardCharsets.UTF_8);
    }
}
