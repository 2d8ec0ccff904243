/*
 * Calls the XML engine servlet through a WebApplication registered as a JUnit extension, which
 * manages its lifetime. The version action must report the id taken from the
 * wt.installed.assembly.pdml system property. Any other action must echo every request parameter
 * as XML, in request order and with repeated names kept.
 */
package com.lorlevik.ddl.servlet.speced;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.servlet.WebApplication;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

class XMLEngineServletTest {

    private static final String SERVLET = XMLEngineServlet.class.getName();

    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    @Test
    void versionAnswersTheReleaseId() throws Exception {
        // Cleared in finally so the value does not leak into other tests.
        System.setProperty("wt.installed.assembly.pdml", "10.2.0.0");
        try {
            WebApplication.Response rsp = app.get(SERVLET, "action=version");

            assertEquals(200, rsp.status);
            // Carriage returns are removed so the expected '\n' separators hold on every platform.
            assertEquals("<wpciiddoc>\n<iid value=\"10.2.0.0\"/>\n</wpciiddoc>", rsp.body.trim().replace("\r", ""));
        } finally {
            System.clearProperty("wt.installed.assembly.pdml");
        }
    }

    @Test
    void anotherActionIsAnsweredByTheEngine() throws Exception {
        WebApplication.Response rsp = app.get(SERVLET, "action=configure&option=color&option=size");

        assertEquals(200, rsp.status);
        assertTrue(rsp.contentType.startsWith("text/xml"), rsp.contentType);
        // Compared exactly, without trimming: a UTF-8 declaration, no whitespace between tags, and
        // explicit end tags.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wpcfgresponse action=\"configure\">"
                + "<parameter name=\"action\" value=\"configure\"></parameter>"
                + "<parameter name=\"option\" value=\"color\"></parameter>"
                + "<parameter name=\"option\" value=\"size\"></parameter></wpcfgresponse>", rsp.body);
    }
}
