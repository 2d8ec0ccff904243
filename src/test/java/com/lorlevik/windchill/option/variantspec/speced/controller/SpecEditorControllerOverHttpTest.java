/*
 * Starts the web application once for the class and stores a dynamic part EB-1. It caches empty
 * navigation criteria for a pseudo session and requests the spec editor's init page with a session
 * id taken from the application's pseudo-session support. The test checks that the returned form
 * posts back to the controller and carries the stylesheet and the id as hidden fields. It then
 * reads the engine session stored under that id to confirm its current model is EB-1.
 */
package com.lorlevik.windchill.option.variantspec.speced.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.DefaultPseudoSessionSupport;
import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.wpcfg.engine2.EngineSession;
import com.lorlevik.wpcfg.engine2.model.Model;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import wt.fc.PersistenceHelper;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.generic.GenericType;
import wt.part.WTPart;

/** The spec editor controller over HTTP, through the web application: its first page. */
class SpecEditorControllerOverHttpTest {

    /** The stylesheet settings of the configure wizard (SpecEditorHelper). */
    private static final String PAGE = "xsl=inputPage.xsl&dir=http://127.0.0.1/netmarkets/xsl/variantspec/";

    /**
     * A static field registered this way gives one application for every test in the class.
     */
    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    @Test
    void theFirstPageStartsAConfiguratorSessionOnThePart() throws Exception {
        WTPart bike = WTPart.newWTPart("EB-1", "Bike");
        bike.setGenericType(GenericType.DYNAMIC);
        bike = (WTPart) PersistenceHelper.manager.store(bike);
        String ecid = NavigationCriteriaHelper.service.cacheNavigationCriteria(null,
                NavigationCriteria.newNavigationCriteria(), new NavCriteriaCacheId("127.0.0.1", "wizard", null));
        DefaultPseudoSessionSupport sessions = DefaultPseudoSessionSupport.get(app.servletContext());
        // The id is made before the request, sent as xmaiid, and then used to find the session the
        // page created.
        long iid = sessions.generateSessionId();

        WebApplication.Response page = app.getPath("/mvc/specEditor", PAGE + "&xmaaction=initpage&xmaiid=" + iid
                + "&xmatop=OR:" + PersistenceHelper.getObjectIdentifier(bike).getStringValue()
                + "&remotehost=127.0.0.1&sessionid=wizard&initEcid=" + ecid);

        assertEquals(200, page.status);
        assertTrue(page.body.contains("<form method=\"post\" action=\"/mvc/specEditor\">")
                && page.body.contains("<input type=\"hidden\" name=\"xsl\" value=\"inputPage.xsl\">")
                && page.body.contains("<input type=\"hidden\" name=\"xmaiid\" value=\"" + iid + "\">"), page.body);
        // The session is looked up by iid alone, with no request passed.
        Model model = ((EngineSession) sessions.getPseudoSession(null, iid)).getState().getCurrentModel();
        assertEquals("EB-1", model.getNumber());
    }
}
