// Stand-in for the configurator engine, written from this project's calls.
package com.lorlevik.wpcfg.pdmabstr;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;

/** A variant spec as the engine holds it: its XML content is its primary content (UTF-8). */
public class HAVariantSpec implements HAMutable {

    private VariantSpec spec;

    public HAVariantSpec(VariantSpec spec) {
        this.spec = spec;
    }

    @Override
    public Persistable getPersistable() {
        return spec;
    }

    /** Replaces the spec's primary content with the bytes (the spec is stored already). */
    public void saveSpecStream(byte[] content, boolean existed) throws CommunicationException {
        try {
            ContentItem old = ContentHelper.getPrimary(spec);
            if (old != null) {
                ContentServerHelper.service.deleteContent(spec, old);
            }
            ApplicationData data = ApplicationData.newApplicationData(spec);
            data.setRole(ContentRoleType.PRIMARY);
            data.setFileName(spec.getNumber() + ".xml");
            ContentServerHelper.service.updateContent(spec, data, new ByteArrayInputStream(content));
            spec.setHasContents(true);
            spec = (VariantSpec) PersistenceHelper.manager.modify(spec);
        } catch (WTException | WTPropertyVetoException | IOException e) {
            throw new CommunicationException(e);
        }
    }

    /** Checks the spec's working copy in; the spec becomes the checked-in iteration. */
    public void checkIn() throws CommunicationException {
        try {
            if (WorkInProgressHelper.isWorkingCopy(spec)) {
                spec = (VariantSpec) WorkInProgressHelper.service.checkin(spec, "");
            }
        } catch (WTException | WTPropertyVetoException e) {
            throw new CommunicationException(e);
        }
    }

    /** The spec's XML content. */
    public Reader getSpecificationReader() throws CommunicationException {
        try {
            ApplicationData data = (ApplicationData) ContentHelper.getPrimary(spec);
            if (data == null) {
                throw new CommunicationException(new WTException("No content: " + spec.getNumber()));
            }
            return new InputStreamReader(ContentServerHelper.service.findContentStream(data), StandardCharsets.UTF_8);
        } catch (WTException e) {
            throw new CommunicationException(e);
        }
    }
}
