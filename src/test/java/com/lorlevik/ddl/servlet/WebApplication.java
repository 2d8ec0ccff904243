package com.lorlevik.ddl.servlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * The web application as src/main/webapp/WEB-INF/web.xml maps it, in Jetty on a free loopback port; it also
 * serves the tests' own pages of src/test/webapp.
 */
public final class WebApplication implements AutoCloseable, AfterAllCallback {

    /** A response: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;

        Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Server server;
    private final WebAppContext app;
    private final String base;

    public WebApplication() throws Exception {
        server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        app = new WebAppContext();
        app.setContextPath("/");
        app.setBaseResource(new ResourceCollection(new String[] { "src/main/webapp", "src/test/webapp" }));
        app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
        app.setParentLoaderPriority(true);
        app.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
        server.setHandler(app);
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** A started application for a test class's {@code @RegisterExtension} field, closed after its tests. */
    public static WebApplication started() {
        try {
            return new WebApplication();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception {
        close();
    }

    /** The URL of a path of the web application. */
    public String url(String path) {
        return base + path;
    }

    /** GET of the servlet's URL with the query and header name/value pairs given. */
    public Response get(String servletClass, String query, String... headers) throws Exception {
        return getPath("/servlet/" + servletClass, query, headers);
    }

    /** GET of a path of the web application with the query and header name/value pairs given. */
    public Response getPath(String path, String query, String... headers) throws Exception {
        String url = base + path + (query == null ? "" : "?" + query);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            conn.setRequestProperty(headers[i], headers[i + 1]);
        }
        return response(conn);
    }

    /** POST of a form (name=value&..., URL-encoded) to a path of the web application. */
    public Response post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return response(conn);
    }

    private static Response response(HttpURLConnection conn) throws Exception {
        int status = conn.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            if (in != null) {
                in.transferTo(body);
            }
        }
        return new Response(status, conn.getContentType(), body.toString(StandardCharsets.UTF_8));
    }

    public ServletContext servletContext() {
        return app.getServletContext();
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
