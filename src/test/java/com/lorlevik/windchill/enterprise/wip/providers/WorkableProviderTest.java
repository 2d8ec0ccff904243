package com.lorlevik.windchill.enterprise.wip.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.enterprise.wip.service.WorkableService;
import com.lorlevik.windchill.option.model.Option;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.vc.wip.WorkInProgressHelper;

class WorkableProviderTest {

    private final ReferenceFactory references = new ReferenceFactory();

    private Option object(String encodedReference) throws Exception {
        return (Option) references.getReference(URLDecoder.decode(encodedReference, StandardCharsets.UTF_8)).getObject();
    }

    @Test
    void theRegisteredProviderChecksOutChecksInAndUndoesACheckout() throws Exception {
        Option option = Option.newOption();
        option.setName("Color");
        option.setNumber("COLOR");
        option = (Option) PersistenceHelper.manager.store(option);
        String reference = references.getReferenceString(option);

        WorkableService service;
        try (WebApplication app = new WebApplication()) {
            WebApplicationContext spring = WebApplicationContextUtils.getWebApplicationContext(app.servletContext(),
                    FrameworkServlet.SERVLET_CONTEXT_PREFIX + "mvc");
            WorkableProvider provider = spring.getBean(WorkableProvider.class);
            assertNull(provider.getContext(Object.class));
            service = provider.getContext(WorkableService.class);
        }

        Option workingCopy = object(service.checkout(reference));
        assertTrue(WorkInProgressHelper.isWorkingCopy(workingCopy));
        assertTrue(WorkInProgressHelper.isCheckedOut(object(reference)));
        assertEquals("Color", workingCopy.getName());
        // A checked out object is not checked out again: its own reference comes back.
        assertEquals(reference.replace(":", "%3A"), service.checkout(reference));

        Option checkedIn = object(service.checkin(references.getReferenceString(workingCopy)));
        assertFalse(WorkInProgressHelper.isCheckedOut(checkedIn));
        assertTrue(checkedIn.isLatestIteration());
        assertEquals("2", checkedIn.getIterationIdentifier().getValue());

        String checkedInReference = references.getReferenceString(checkedIn);
        Option secondCopy = object(service.checkout(checkedInReference));
        Option undone = object(service.undoCheckout(references.getReferenceString(secondCopy)));
        assertEquals(checkedInReference, references.getReferenceString(undone));
        assertFalse(WorkInProgressHelper.isCheckedOut(undone));
        assertFalse(PersistenceHelper.isPersistent(secondCopy));
    }
}
