/*
 * Tests servlet library classes against requests, sessions and contexts built with
 * java.lang.reflect.Proxy, whose methods answer from maps keyed by method name. Covered are
 * parameter snapshots, request printing, pseudo-sessions per servlet context, Accept-Language
 * ordering, URL encoding in two charsets, a cache keyed by cookie, and the front-end URLs read
 * from the properties.
 */
package com.lorlevik.ddl.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.util.DDLProperties;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/** The parts of the servlet library that the servlets and the spec editor rest on. */
class ServletLibraryTest {

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
        // Each call looks up its method name: a Map answer is indexed by the first argument, so
        // getParameter("a") reads first.get("a"); any other answer is returned as is, and unknown
        // names yield null.
        return (T) Proxy.newProxyInstance(ServletLibraryTest.class.getClassLoader(), new Class<?>[] { type },
                (p, method, args) -> {
                    Object answer = answers.get(method.getName());
                    if (answer instanceof Map) {
                        return ((Map<?, ?>) answer).get(args[0]);
                    }
                    return answer;
                });
    }

    /** A GET of path info /spec in real session s1, with the parameters and headers given. */
    private static HttpServletRequest request(Map<String, String[]> params, Map<String, String> headers) {
        Map<String, String> first = new HashMap<>();
        // Takes the first value of each parameter, or null when it has none.
        params.forEach((name, values) -> first.put(name, values.length == 0 ? null : values[0]));
        Map<String, Object> answers = new HashMap<>();
        // The enumeration is built once, so every getParameterNames call returns this same
        // enumeration object.
        answers.put("getParameterNames", Collections.enumeration(params.keySet()));
        answers.put("getParameterValues", params);
        answers.put("getParameter", first);
        answers.put("getHeader", headers);
        answers.put("getMethod", "get");
        answers.put("getPathInfo", "/spec");
        answers.put("getRequestedSessionId", "s1");
        answers.put("getSession", proxy(HttpSession.class, Map.of("getId", "s1")));
        return proxy(HttpServletRequest.class, answers);
    }

    @Test
    void requestParametersAreAnEditableSnapshotOfTheRequest() {
        HttpServletRequest request = request(Map.of("a", new String[] { "1", "2" }, "none", new String[0]), Map.of());
        HttpRequestParameters params = new HttpRequestParameters(request);

        // The int 3 is stored as the string "3" and replaces both earlier values.
        params.setParameter("a", 3);

        // Size 1 because the parameter none, having no values, is not kept in the snapshot.
        assertEquals(1, params.size());
        assertEquals("3", params.getParameter("a"));
        // The proxied request still answers "1": the edit changed only the snapshot.
        assertEquals("1", request.getParameter("a"));
        assertNull(params.getParameterValues("none"));
        assertEquals("[ a=3,],", params.trace());
        // Two names with only one value array are rejected.
        assertThrows(IllegalArgumentException.class,
                () -> new HttpRequestParameters(new String[] { "a", "b" }, new String[][] { { "1" } }));
    }

    @Test
    void requestRecorderPrintsMethodPathParametersAndSession() throws Exception {
        HttpServletRequest request = request(Map.of("a", new String[] { "1", "x y" }), Map.of());

        // The method is printed upper-cased from the proxy's "get", a appears once per value, the
        // space in "x y" becomes +, and the session id s1 comes last.
        assertEquals("GET /spec?a=1&a=x+y? s1",
                RequestRecorder.printRequest(request, new HttpRequestParameters(request), true, "UTF-8"));
    }

    @Test
    void pseudoSessionsAreKeptPerContextAndFoundByTheirId() {
        Map<String, Object> attributes = new HashMap<>();
        // setAttribute stores and every other call reads the attribute named by the first
        // argument, so the second get finds the support stored by the first.
        ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ServletContext.class }, (p, method, args) -> method.getName().equals("setAttribute")
                        ? attributes.put((String) args[0], args[1]) : attributes.get(args[0]));
        DefaultPseudoSessionSupport support = DefaultPseudoSessionSupport.get(context);
        assertSame(support, DefaultPseudoSessionSupport.get(context));

        List<String> events = new ArrayList<>();
        PseudoSessionBindingListener engineSession = new PseudoSessionBindingListener() {
            public void valueBound(PseudoSessionBindingEvent event) {
                events.add("bound " + event.getSessionId());
            }

            public void valueUnbound(PseudoSessionBindingEvent event) {
                events.add("unbound " + event.getSessionId() + " expired=" + event.isExpired());
            }
        };
        // The listener is bound when added; the returned id must not be INVALID_SESSION_ID.
        long id = support.addPseudoSession(request(Map.of(), Map.of()), engineSession);
        // The next request carries that id as parameter iid, which getPseudoSessionId reads back.
        HttpServletRequest next = request(Map.of("iid", new String[] { Long.toString(id) }), Map.of());

        assertNotEquals(PseudoSessionSupport.INVALID_SESSION_ID, id);
        assertEquals(id, support.getPseudoSessionId(next, "iid"));
        assertSame(engineSession, support.getPseudoSession(next, id));
        // Invalidation returns the removed session and fires valueUnbound with expired=false,
        // giving the two recorded events.
        assertSame(engineSession, support.invalidatePseudoSession(next, id));
        assertNull(support.getPseudoSession(next, id));
        assertEquals(List.of("bound " + id, "unbound " + id + " expired=false"), events);
        support.destroy();
    }

    @Test
    void acceptedLocalesAreOrderedByQuality() {
        // fr-ca has no q and so ranks as 1.0, en-us and it tie at 0.8 and keep header order, and
        // de at 0.5 comes last; tags become fr_CA style names.
        HttpServletRequest request = request(Map.of(),
                Map.of("Accept-Language", "de;q=0.5, fr-ca, en-us;q=0.8, it;q=0.8"));

        assertArrayEquals(new String[] { "fr_CA", "en_US", "it", "de" },
                LocaleService.getAcceptedLocalesFromRequest(request));
        assertEquals(Locale.CANADA_FRENCH, LocaleService.getPrimaryAcceptedLocaleFromRequest(request));
        // With no Accept-Language header the result is null, not an empty array.
        assertNull(LocaleService.getAcceptedLocalesFromRequest(request(Map.of(), Map.of())));
    }

    @Test
    void urlEncodingRoundTrips() {
        String text = "a b/\u00fc!";

        // UTF-8 by default: the space becomes +, / and ! are percent-encoded, and ü becomes the
        // two bytes %C3%BC.
        assertEquals("a+b%2F%C3%BC%21", WTURLEncoder.encode(text));
        assertEquals(text, WTURLEncoder.decode(WTURLEncoder.encode(text)));
        // In ISO-8859-1 the same ü is the single byte %FC.
        assertEquals("%FC", WTURLEncoder.encode("\u00fc", "ISO-8859-1"));
        assertEquals("\u00fc", WTURLEncoder.decode("%FC", "ISO-8859-1"));
        // A doubled %% decodes to one %, and the %41 it yields is not decoded again, so 100%%41%%
        // gives 100%41%.
        assertEquals("100%41%", WTURLEncoder.decode("100%%41%%"));
    }

    @Test
    void cachedDataIsServedOnlyToTheSameCookie() {
        DefaultCache cache = new DefaultCache();
        URLData data = new URLData();
        data.lastModified = 1;
        // The entry is stored for the request's cookie user=a.
        cache.updateEntry(request(Map.of(), Map.of("Cookie", "user=a")), null, "http://h/a.xsl", data, false);

        assertSame(data, cache.getEntry(request(Map.of(), Map.of("Cookie", "user=a")), null, "http://h/a.xsl"));
        // The same URL with cookie user=b gets nothing.
        assertNull(cache.getEntry(request(Map.of(), Map.of("Cookie", "user=b")), null, "http://h/a.xsl"));
        cache.destroy();
    }

    @Test
    void urlViewerReadsTheFrontEndUrlsAndNamesAMissingOne() throws Exception {
        UrlViewer viewer = new UrlViewer();

        // The expected URLs are the values the default properties give.
        assertEquals("http://127.0.0.1:8080/servlet/com.lorlevik.ddl.servlet.speced.SpecEditorServlet",
                viewer.mSpecEditorServletURL);
        assertEquals("http://127.0.0.1:8080/", viewer.mDocBaseUrl);

        // Only the docbase key is hidden, so the constructor fails on exactly that property and
        // names it together with the properties file.
        DDLProperties withoutDocBase = new DDLProperties() {
            public String getProperty(String name) {
                return name.equals("wpcfg.speceditor.external.docbase.url") ? null : super.getProperty(name);
            }
        };
        Exception e = assertThrows(Exception.class, () -> new UrlViewer(withoutDocBase));
        assertEquals("Property \"wpcfg.speceditor.external.docbase.url\" is missing from the file"
                + " \"/com/lorlevik/wpcfg/wpcfg.properties\"", e.getMessage());
    }
}
