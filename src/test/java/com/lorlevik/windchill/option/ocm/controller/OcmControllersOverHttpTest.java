package com.lorlevik.windchill.option.ocm.controller;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.ocm.OcmTestData;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;

import wt.type.TypedUtility;

/** The options manager's controllers over HTTP, through the dispatcher of the web application. */
class OcmControllersOverHttpTest {

    private static final String OPTION = "WCTYPE|com.lorlevik.windchill.option.model.Option";
    private static final String ENGINE_OPTION = OPTION + "|org.example.EngineOption";

    private static WebApplication app;

    @BeforeAll
    static void start() throws Exception {
        app = new WebApplication();
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    @Test
    void filterViewAnswersOneEntryPerOptionTypeAndTheSelectedOne() throws Exception {
        OcmTestData d = new OcmTestData("Filter view");
        // a subtype of Option, as the host's type manager would define it
        TypedUtility.getTypeDefinitionReference(ENGINE_OPTION);
        String page = "oid=" + oid(d.product) + "&ContainerOid=" + oid(d.product);
        // the user last picked Option in the options manager
        OCMHelper.updatePreferenceValue(null, OPTION);

        WebApplication.Response rsp = app.getPath("/mvc/ocmFilterView", page);
        assertEquals(200, rsp.status);
        JSONArray answer = new JSONArray(rsp.body);
        // no option type asked for: the preference's
        assertEquals("Option", answer.getString(1));
        List<String> names = new ArrayList<>();
        JSONObject engine = null;
        for (Object entry : answer.getJSONArray(0)) {
            JSONArray tab = (JSONArray) entry;
            names.add(tab.getString(0));
            if (ENGINE_OPTION.equals(tab.getJSONObject(1).getString("optionType"))) {
                engine = tab.getJSONObject(1);
            }
        }
        assertTrue(names.contains("Option") && names.contains("Engine Option"), names.toString());
        assertEquals("ocm$optionmanager$" + oid(d.product) + "$", engine.getString("context"));
        assertEquals(oid(d.product), engine.getString("ocmselectedoid"));

        // the request's option type wins
        rsp = app.getPath("/mvc/ocmFilterView", page + "&optionType=" + ENGINE_OPTION);
        assertEquals("Engine Option", new JSONArray(rsp.body).getString(1));
        // a request without a page object fails
        assertEquals(500, app.getPath("/mvc/ocmFilterView", "").status);
    }

    @Test
    void rightPaneAnswersTheTabsOfItsActionModel() throws Exception {
        OcmTestData d = new OcmTestData("Right pane");
        String page = "oid=" + oid(d.product) + "&ContainerOid=" + oid(d.product);

        WebApplication.Response rsp = app.getPath("/mvc/ocmRightPane", page + "&ocmselectedoid=" + oid(d.options.get("Color"))
                + "&optionType=" + OPTION);
        assertEquals(200, rsp.status);
        // the stand-in host defines no action models, so ocm.rightpane.tabs has no tabs
        assertEquals("[]", rsp.body.trim());
        // no selected object: the request fails
        assertEquals(500, app.getPath("/mvc/ocmRightPane", page).status);
    }
}
