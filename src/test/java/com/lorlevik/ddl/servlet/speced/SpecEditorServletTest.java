/*
 * Runs the spec editor servlet over files in a class-wide temporary directory. It uses a
 * stylesheet that copies its input unchanged, so each response body is the document the servlet
 * built or fetched. dirParam, fixed in start, carries the directory URI, the copy stylesheet and
 * an XML MIME type, and each test appends its own xml and xma parameters. The cases are a dummy
 * document made without any fetch, a file fetched when no action is given, and an action answered
 * by the engine.
 */
package com.lorlevik.ddl.servlet.speced;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.servlet.WebApplication;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecEditorServletTest {

    private static final String SERVLET = SpecEditorServlet.class.getName();

    private static WebApplication app;
    @TempDir
    static Path dir;
    private static String dirParam;

    @BeforeAll
    static void start() throws Exception {
        app = new WebApplication();
        // Copies the XML document it is given to the output.
        Files.writeString(dir.resolve("copy.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='xml' omit-xml-declaration='yes' indent='no'/>"
                + "<xsl:template match='/'><xsl:copy-of select='.'/></xsl:template></xsl:stylesheet>");
        Files.writeString(dir.resolve("spec.xml"), "<spec name='S1'/>");
        // The file URI is URL-encoded because it holds ':' and '/'.
        dirParam = "dir=" + URLEncoder.encode(dir.toUri().toString(), StandardCharsets.UTF_8) + "&xsl=copy.xsl&mime=text/xml";
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    @Test
    void theDummyDocumentIsMadeInPlace() throws Exception {
        // The dummy document's URL is never fetched: nothing is served there.
        String xml = URLEncoder.encode("http://127.0.0.1:9/wt/clients/wpcfg/xsl/dummydoc.xml", StandardCharsets.UTF_8);

        WebApplication.Response rsp = app.get(SERVLET, dirParam + "&xml=" + xml);

        assertEquals(200, rsp.status);
        assertEquals("<dummydoc/>", rsp.body.trim());
    }

    @Test
    void aDocumentWithoutActionIsFetched() throws Exception {
        // xmaoption alone, without xmaaction, still leads to spec.xml being fetched and copied.
        // The double quotes in the expected text are the serializer's form of the single-quoted
        // source.
        WebApplication.Response rsp = app.get(SERVLET, dirParam + "&xml=spec.xml&xmaoption=color");

        assertEquals(200, rsp.status);
        assertEquals("<spec name=\"S1\"/>", rsp.body.trim());
    }

    @Test
    void anActionIsAnsweredByTheEngineThroughRequestHandler() throws Exception {
        // engine.xml does not exist in dir, so the answer comes from the engine. xmaaction and
        // xmaoption arrive there as action and option, and each becomes a parameter element.
        WebApplication.Response rsp = app.get(SERVLET, dirParam + "&xml=engine.xml&xmaaction=configure&xmaoption=color");

        assertEquals(200, rsp.status);
        // Whitespace between tags is dropped before comparing, so indentation in the engine's
        // output does not matter.
        assertEquals("<wpcfgresponse action=\"configure\"><parameter name=\"action\" value=\"configure\"/>"
                + "<parameter name=\"option\" value=\"color\"/></wpcfgresponse>", rsp.body.trim().replaceAll(">\\s+<", "><"));
    }
}
