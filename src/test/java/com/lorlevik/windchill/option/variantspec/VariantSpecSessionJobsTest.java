/*
 * Opens a configurator session on a part or a spec the way the configure wizard's first page does,
 * then reads session-bound tables through the host example by passing the session's iid as xmaiid.
 * startSession caches the navigation criteria, builds a request from interface proxies that answer
 * only a few calls, and hands it to the request handler with the initpage action. The first test
 * edits the spec's stored XML to cap the top component at one child, so that the min/max error
 * table has a row. The second lists the specs matching the session's selection.
 */
package com.lorlevik.windchill.option.variantspec;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.CREATE;
import static com.lorlevik.windchill.option.variantspec.VariantSpecCoreJobsTest.latest;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.cached;
import static com.lorlevik.windchill.option.variantspec.VariantSpecTestData.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.DefaultPseudoSessionSupport;
import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.servlet.speced.RequestHandler;
import com.lorlevik.ddl.xml.XMLWriter;
import com.lorlevik.hostexample.HostExample;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.pdmabstr.HAVariantSpec;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;

/** The steps of a configurator session: the min / max errors of its solution, the specs matching its selection. */
class VariantSpecSessionJobsTest {

    @Test
    void minMaxErrorsOfTheSessionsSolution() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("MB-1");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=MS-1 name=MS-1 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        VariantSpec spec = latest("MS-1");
        // the spec's model allows the bike one component at most; it has two
        String xml;
        // The spec's content is read as text and joined line by line with newlines.
        try (Reader content = new HAVariantSpec(spec).getSpecificationReader()) {
            xml = new BufferedReader(content).lines().collect(Collectors.joining("\n"));
        }
        // replaceFirst changes only the first component element, which is the bike, so the error
        // below is reported for MB-1.
        new HAVariantSpec(spec).saveSpecStream(xml.replaceFirst("<component ", "<component max=\"1\" ")
                .getBytes(StandardCharsets.UTF_8), true);

        long iid = startSession("editvs", oid(spec), bike.criteria("Red", "Large"));

        String errors = host("table variantspec.solution.mvc.minmaxerror oid=" + oid(spec) + " xmaiid=" + iid);
        // There is exactly one error row: the bike's path, a maximum of 1, and its two children,
        // the frame and the wheel.
        assertTrue(errors.contains("column path 'Path'") && errors.contains("configurablePart = MB-1, Bike") && errors.contains("path = MB-1")
                && errors.contains("atoMaximumAllowed = 1") && errors.contains("numberOfChildren = 2")
                && !errors.contains("row 2"), errors);
    }

    @Test
    void thePreviewStepListsTheSpecsMatchingTheSessionsSelection() throws Exception {
        VariantSpecTestData bike = new VariantSpecTestData("MB-2");
        host(CREATE + " actionOid=" + oid(bike.top) + " number=MS-2 name=MS-2 checkInVariantSpec=true "
                + cached(bike.criteria("Red", "Large")));
        host(CREATE + " actionOid=" + oid(bike.top) + " number=MS-3 name=MS-3 checkInVariantSpec=true "
                + cached(bike.criteria("Blue", "Large")));

        long iid = startSession("top", oid(bike.top), bike.criteria("Red", "Large"));

        String specs = host("table variantspec.specPreviewStep.mvc.matchingspecs oid=" + oid(bike.top) + " xmaiid=" + iid);
        assertTrue(specs.contains("number = MS-2") && !specs.contains("MS-3"), specs);
    }

    /**
     * The spec editor's first page, as the configure wizard opens it in the host's web application:
     * the engine starts a session on the part (top) or spec (editvs) under the criteria cached for the page.
     */
    private static long startSession(String context, String oid, NavigationCriteria criteria) throws Exception {
        // The criteria are cached under the host example's address and session id; the returned id
        // reaches the handler as initEcid.
        String ecid = NavigationCriteriaHelper.service.cacheNavigationCriteria(null, criteria,
                new NavCriteriaCacheId("127.0.0.1", "hostexample", null));
        // Map.of is immutable, and its get returns null for any parameter not listed, as
        // getParameter does for a missing one.
        Map<String, String> query = Map.of("initEcid", ecid, "remotehost", "127.0.0.1", "sessionid", "hostexample");
        // the request of the host example's one session: its parameters, its session's id and web application
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId":
                            return "hostexample";
                        case "getServletContext":
                            return HostExample.servletContext();
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        // The request answers only getSession and getParameter, the latter from the query map; any
        // other method throws.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSession":
                            return session;
                        case "getParameter":
                            return query.get(args[0]);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        // The iid is taken from the pseudo-session support before handling and is returned, so
        // that later table commands address this session.
        long iid = DefaultPseudoSessionSupport.get(HostExample.servletContext()).generateSessionId();
        // The parameters are action=initpage, the iid, and the context name mapped to the oid, for
        // example editvs to the spec's oid; the XML written in reply is discarded.
        RequestHandler.handle(HostExample.servletContext(), request, new HttpRequestParameters(
                new String[] { "action", "iid", context }, new String[][] { { "initpage" }, { "" + iid }, { oid } }),
                new XMLWriter(new StringWriter()));
        return iid;
    }
}
