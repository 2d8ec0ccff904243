/*
 * Drives the checkout, checkin and undo checkout REST resources of an in-process WebApplication
 * and checks the work-in-progress state of the objects they return. Each response body carries one
 * URL-encoded reference that is decoded and resolved back to an Option, so each request works on
 * the object the previous answer named. Repeated checkout, a user denied modify and an unknown
 * reference are covered as well.
 */
package com.lorlevik.windchill.enterprise.wip.providers;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.model.Option;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.session.SessionHelper;
import wt.vc.wip.WorkInProgressHelper;

class WorkableProviderTest {

    /**
     * Turns objects into reference strings for the requests and resolves answers back into
     * objects.
     */
    private final ReferenceFactory references = new ReferenceFactory();

    /** The object of the reference the resource answered (colons as %3A, a line). */
    private Option object(WebApplication.Response answer) throws Exception {
        // A non-200 answer fails here, with the body as the failure message, before any decoding
        // is tried.
        assertEquals(200, answer.status, answer.body);
        // The trailing line break is trimmed and the %3A escapes decoded before the reference is
        // resolved; the cast expects the answer to name an Option.
        return (Option) references.getReference(URLDecoder.decode(answer.body.trim(), StandardCharsets.UTF_8)).getObject();
    }

    @Test
    void theRestResourceChecksOutChecksInAndUndoesACheckoutThroughTheRegisteredProvider() throws Exception {
        Option option = Option.newOption();
        option.setName("Color");
        option.setNumber("COLOR");
        // The instance that store returns replaces the local one, so the reference string is taken
        // from the stored object.
        option = (Option) PersistenceHelper.manager.store(option);
        String reference = references.getReferenceString(option);

        try (WebApplication app = new WebApplication()) {
            // Checkout answers the working copy, while the original is what counts as checked out.
            Option workingCopy = object(app.post("/rest/workable/checkout", "oid=" + reference));
            assertTrue(WorkInProgressHelper.isWorkingCopy(workingCopy));
            assertTrue(WorkInProgressHelper.isCheckedOut(option));
            assertEquals("Color", workingCopy.getName());
            // A checked out object is not checked out again: its own reference comes back.
            assertEquals(option, object(app.post("/rest/workable/checkout", "oid=" + reference)));

            // Checkin is posted on the working copy, and the checked-in object is expected at
            // iteration 2.
            Option checkedIn = object(app.post("/rest/workable/checkin", "oid=" + references.getReferenceString(workingCopy)));
            assertFalse(WorkInProgressHelper.isCheckedOut(checkedIn));
            assertEquals("2", checkedIn.getIterationIdentifier().getValue());

            Option secondCopy = object(app.post("/rest/workable/checkout", "oid=" + references.getReferenceString(checkedIn)));
            // Undoing the second checkout answers the checked-in object under the same reference,
            // and the discarded copy is no longer persistent.
            Option undone = object(app.post("/rest/workable/undocheckout", "oid=" + references.getReferenceString(secondCopy)));
            assertEquals(references.getReferenceString(checkedIn), references.getReferenceString(undone));
            assertFalse(WorkInProgressHelper.isCheckedOut(undone));
            assertFalse(PersistenceHelper.isPersistent(secondCopy));
            // A user denied MODIFY on the object gets no working copy: its own reference comes back.
            String original = references.getReferenceString(undone);
            // The deny command goes through the host example for the session's own principal, so
            // the next checkout is made by the denied user.
            host("deny principal=" + SessionHelper.getPrincipal().getName() + " permission=MODIFY oid=" + original);
            Option denied = object(app.post("/rest/workable/checkout", "oid=" + original));
            assertEquals(original, references.getReferenceString(denied));
            assertFalse(WorkInProgressHelper.isCheckedOut(denied));

            // A reference that resolves to no object gets 404 and a one-line message naming it.
            WebApplication.Response unknown = app.post("/rest/workable/checkout", "oid=OR:wt.part.WTPart:999999");
            assertEquals(404, unknown.status);
            assertEquals("No object OR:wt.part.WTPart:999999\n", unknown.body);
        }
    }
}
