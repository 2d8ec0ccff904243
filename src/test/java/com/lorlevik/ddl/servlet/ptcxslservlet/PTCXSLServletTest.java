/*
 * Runs the XSL servlet through an in-process WebApplication against a loopback HTTP server. That
 * server serves an XML document and stylesheets that echo the raw query each was fetched with.
 * start fixes docsDir once, and query passes it as the dir parameter so the xml and xsl names
 * resolve on that server. The tests check parameter forwarding and locale choice, the 500 page for
 * a missing or uncompilable stylesheet, and that the stylesheet comes from dir even when
 * wt.codebase.location points to a local copy. They also check the start page for an empty request
 * and reuse of a compiled stylesheet while its URL and modification time stay the same.
 */
package com.lorlevik.ddl.servlet.ptcxslservlet;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.servlet.WebApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PTCXSLServletTest {

    /**
     * Every app.get call addresses the servlet by its class name.
     */
    private static final String SERVLET = PTCXSLServlet.class.getName();

    /** Writes each parameter it is given and the query its server was sent. */
    private static String stylesheet(String query) {
        // The query is spliced in when the stylesheet is served, so the output shows which query
        // reached the XSL URL. The xml part reads the query attribute that the doc.xml handler put
        // into the document.
        return "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:param name='xmatitle'/><xsl:param name='locale'/>"
                + "<xsl:template match='/'>xml:<xsl:value-of select='/doc/@query'/> xsl:" + query
                + " title:<xsl:value-of select='$xmatitle'/> locale:<xsl:value-of select='$locale'/></xsl:template>"
                + "</xsl:stylesheet>";
    }

    /**
     * All tests share these fields; start sets them and stop releases them.
     */
    private static WebApplication app;
    private static HttpServer docs;
    private static String docsDir;

    @BeforeAll
    static void start() throws Exception {
        app = new WebApplication();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // docsDir is built.
        docs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        docs.createContext("/docs/", exchange -> {
            // The raw form keeps the query as the servlet encoded it, which is why the expected
            // output shows title=Hello+World undecoded.
            String query = exchange.getRequestURI().getRawQuery();
            String body;
            switch (exchange.getRequestURI().getPath()) {
                case "/docs/doc.xml": body = "<doc query='" + query + "'/>"; break;
                case "/docs/style.xsl": body = stylesheet(query); break;
                // Replacing $locale with an unbalanced expression makes the XPath invalid, so the
                // stylesheet cannot compile.
                case "/docs/broken.xsl": body = stylesheet(query).replace("$locale", "((("); break;
                // Any other path, such as missing.xsl, gets a 404.
                default: body = null;
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 announces no body for the 404, and writing the empty array then sends
            // nothing; a 200 declares the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        docs.start();
        // The trailing slash matters: the error message expected later is docsDir followed
        // directly by the stylesheet name.
        docsDir = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + docs.getAddress().getPort() + "/docs/";
    }

    @AfterAll
    static void stop() throws Exception {
        // The document server stops first, with no delay for open exchanges, then the application
        // closes.
        docs.stop(0);
        app.close();
    }

    private static String query(String xml, String xsl, String more) {
        // Only dir is URL-encoded because it holds ':' and '/'. xml, xsl and more must already be
        // in query form, and more must start with '&' or be empty.
        return "dir=" + URLEncoder.encode(docsDir, StandardCharsets.UTF_8) + "&xml=" + xml + "&xsl=" + xsl + more;
    }

    @Test
    void transformsTheXmlWithTheXslForwardingParameters() throws Exception {
        // The header ranks fr at q=1, en-gb at 0.9 and en-us at 0.5. The expected en_GB shows fr
        // is passed over and en-gb beats en-us.
        WebApplication.Response rsp = app.get(SERVLET,
                query("doc.xml", "style.xsl", "&xmatitle=Hello+World&xsamode=short&mime=text/plain"),
                "Accept-Language", "en-us;q=0.5, fr, en-gb;q=0.9");

        assertEquals(200, rsp.status);
        // startsWith leaves room for a charset suffix after the type taken from the mime
        // parameter.
        assertTrue(rsp.contentType.startsWith("text/plain"), rsp.contentType);
        // xma* went to the XML URL, xsa* to the XSL URL, every parameter to the stylesheet, and the
        // locale is the most wanted supported one of the Accept-Language header.
        assertEquals("xml:title=Hello+World xsl:mode=short title:Hello World locale:en_GB", rsp.body.trim());
    }

    @Test
    void missingOrBrokenXslAnswersTheErrorPage() throws Exception {
        // A 404 and a compile failure must give the same message, naming the full stylesheet URL.
        for (String xsl : new String[] { "missing.xsl", "broken.xsl" }) {
            WebApplication.Response rsp = app.get(SERVLET, query("doc.xml", xsl, ""));

            assertEquals(500, rsp.status, xsl);
            assertTrue(rsp.body.contains("Error: #500 - XSL data could not be accessed (at " + docsDir + xsl + ")"), rsp.body);
        }
    }

    @Test
    void aStylesheetOnAnotherServerIsFetchedFromIt(@TempDir Path codebase) throws Exception {
        // The local style.xsl would print xsl:local. Expecting mode=remote shows the stylesheet is
        // still fetched from the server named by dir.
        Files.createDirectories(codebase.resolve("docs"));
        Files.writeString(codebase.resolve("docs/style.xsl"), stylesheet("local"));
        System.setProperty("wt.codebase.location", codebase.toString());
        try {
            WebApplication.Response rsp = app.get(SERVLET, query("doc.xml", "style.xsl", "&xsamode=remote"));

            assertTrue(rsp.body.contains("xsl:mode=remote"), rsp.body);
        } finally {
            // Clearing in finally keeps the property from reaching other tests in the same JVM.
            System.clearProperty("wt.codebase.location");
        }
    }

    @Test
    void noParametersAnswerTheStartPage() throws Exception {
        // A null query means the request carries no parameters at all.
        WebApplication.Response rsp = app.get(SERVLET, null);

        assertEquals(200, rsp.status);
        assertTrue(rsp.body.contains("Hello PTCXSLServlet user!"), rsp.body);
    }

    @Test
    void aSecondIdenticalRequestIsServedFromTheStylesheetCache(@TempDir Path dir) throws Exception {
        Path xsl = dir.resolve("cached.xsl");
        Files.writeString(xsl, stylesheet("first"));
        Files.writeString(dir.resolve("doc.xml"), "<doc query='q'/>");
        FileTime modified = Files.getLastModifiedTime(xsl);
        // A file: URI as dir has the servlet read local files, so the test controls the
        // stylesheet's content and modification time.
        String query = "dir=" + URLEncoder.encode(dir.toUri().toString(), StandardCharsets.UTF_8)
                + "&xml=doc.xml&xsl=cached.xsl";

        assertTrue(app.get(SERVLET, query).body.contains("xsl:first"));
        // Same URL, same modification time: the compiled stylesheet of the first request is used.
        Files.writeString(xsl, stylesheet("second"));
        // Restoring the old time hides the rewrite from the cache; without this step the second
        // content would be served.
        Files.setLastModifiedTime(xsl, modified);
        assertTrue(app.get(SERVLET, query).body.contains("xsl:first"));
        // A newer stylesheet replaces the cached one.
        Files.setLastModifiedTime(xsl, FileTime.fromMillis(modified.toMillis() + 5000));
        assertTrue(app.get(SERVLET, query).body.contains("xsl:second"));
    }
}
