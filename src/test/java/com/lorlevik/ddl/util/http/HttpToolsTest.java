/*
 * Tests HttpTools' Basic authentication helpers, Base64 encoding, cookie lookup and URL fetching.
 * A dynamic proxy stands in for HttpServletRequest and answers only getCookies and the
 * Authorization header. A loopback HttpServer offers one path that greets the user named in that
 * header and one that answers 404.
 */
package com.lorlevik.ddl.util.http;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpToolsTest {

    @Test
    void basicAuthCookiesBase64AndUrlContent(@TempDir Path dir) throws Exception {
        // The password contains a colon, so parsing must split at the first colon only to give
        // back "user" and "pa:ss".
        String header = HttpTools.formatBasicAuthHeader("user", "pa:ss");
        assertEquals("Basic dXNlcjpwYTpzcw==", header);
        assertArrayEquals(new String[] { "user", "pa:ss" }, HttpTools.parseBasicAuthHeader(header));
        // A decoded value with no colon, or a scheme other than Basic, parses to null.
        assertNull(HttpTools.parseBasicAuthHeader("Basic " + HttpTools.encode("nocolon")));
        assertNull(HttpTools.parseBasicAuthHeader("Bearer abc"));
        assertEquals("w6k=", HttpTools.encode("\u00e9", "UTF-8"));
        assertEquals("\u00e9", HttpTools.decode("w6k=", "UTF-8"));

        Cookie[] cookies = { new Cookie("a", "1"), new Cookie("session", "xyz") };
        // Any other method call gets null, which is all that getCookie and getBasicAuthInfo need
        // here.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) ->
                        method.getName().equals("getCookies") ? cookies
                        : method.getName().equals("getHeader") && "Authorization".equals(args[0]) ? header : null);
        assertSame(cookies[1], HttpTools.getCookie(request, "session"));
        // Cookie names match case-sensitively.
        assertNull(HttpTools.getCookie(request, "Session"));
        assertArrayEquals(new String[] { "user", "pa:ss" }, HttpTools.getBasicAuthInfo(request));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> {
            // The handler parses the header that HttpTools built, so a greeting shows
            // writeURLContent sent it.
            String user = HttpTools.parseBasicAuthHeader(exchange.getRequestHeaders().getFirst("Authorization"))[0];
            byte[] body = ("hello " + user).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/gone", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            StringWriter out = new StringWriter();
            HttpTools.writeURLContent(out, new URL(base + "/hello"), header);
            assertEquals("hello user", out.toString());
            // A non-200 answer raises IOException with a message that starts with the status.
            IOException e = assertThrows(IOException.class,
                    () -> HttpTools.writeURLContent(new StringWriter(), new URL(base + "/gone"), header));
            assertTrue(e.getMessage().startsWith("Non-OK (404)"), e.getMessage());
        } finally {
            server.stop(0);
        }
        // A file: directory URL is not HTTP, so no connection is returned and writeURLContent
        // fails with IOException.
        assertNull(HttpTools.openHttpURLConnection(dir.toUri().toURL(), header));
        assertThrows(IOException.class, () -> HttpTools.writeURLContent(new StringWriter(), dir.toUri().toURL(), header));
    }
}
