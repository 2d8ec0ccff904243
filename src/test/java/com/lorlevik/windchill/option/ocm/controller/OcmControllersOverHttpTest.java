package com.lorlevik.windchill.option.ocm.controller;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.ocm.OcmTestData;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;

import wt.type.TypedUtility;

/** The options manager's controllers over HTTP, through the dispatcher of the web application. */
class OcmControllersOverHttpTest {

    private static final String OPTION = "WCTYPE|com.lorlevik.windchill.option.model.Option";
    private static final String ENGINE_OPTION = OPTION + "|org.example.EngineOption";

    @RegisterExtension
    static final WebApplication app = WebApplication.started();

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

    /** The tabs of the right pane for the selected object, as "id title url" lines. */
    private static List<String> tabs(String page, String selected) throws Exception {
        WebApplication.Response rsp = app.getPath("/mvc/ocmRightPane", page + "&ocmselectedoid=" + selected);
        assertEquals(200, rsp.status, rsp.body);
        List<String> tabs = new ArrayList<>();
        for (Object tab : new JSONArray(rsp.body)) {
            JSONObject t = (JSONObject) tab;
            tabs.add(t.getString("id") + " " + t.getString("title") + " " + t.getString("url"));
        }
        return tabs;
    }

    @Test
    void rightPaneAnswersTheTabsOfItsActionModelThatServeTheSelectedObject() throws Exception {
        OcmTestData d = new OcmTestData("Right pane");
        OptionSet os = d.optionSet("Right pane set", false);
        String page = "oid=" + oid(d.product) + "&ContainerOid=" + oid(d.product) + "&optionType=" + OPTION;
        String jsp = "netmarkets/jsp/optionmanager/";

        // the container: its options (of the option type asked for), its rules and its aliases, titled by
        // the actions' texts where the option resources give them
        String product = "?oid=" + oid(d.product);
        assertEquals(List.of(OPTION + ".tab Option " + jsp + "optionsTab.jsp" + product + "&optionType=" + OPTION,
                "mappingsTab.jsp.tab mappingsTab " + jsp + "mappingsTab.jsp" + product,
                "enableTab.jsp.tab Enable Rules " + jsp + "enableTab.jsp" + product,
                "constraintsTab.jsp.tab constraintsTab " + jsp + "constraintsTab.jsp" + product,
                "atoRulesTab.jsp.tab Conditional Rules " + jsp + "atoRulesTab.jsp" + product,
                "expressionAliasTab.jsp.tab expressionAliasTab " + jsp + "expressionAliasTab.jsp" + product),
                tabs(page, oid(d.product)));
        // an option: the choices of its choice type, and where it is used
        String color = "?oid=" + oid(d.options.get("Color"));
        String choice = "WCTYPE|com.lorlevik.windchill.option.model.Choice";
        assertEquals(List.of(choice + ".tab Choice " + jsp + "choicesTab.jsp" + color + "&choiceType=" + choice,
                "optionWhereUsedTab.jsp.tab optionWhereUsedTab " + jsp + "optionWhereUsedTab.jsp" + color),
                tabs(page, oid(d.options.get("Color"))));
        // an option set: its options and its rules, no aliases
        List<String> optionSet = tabs(page, oid(os));
        assertEquals(5, optionSet.size(), optionSet.toString());
        assertTrue(optionSet.get(0).startsWith(OPTION + ".tab Option " + jsp + "optionsTab.jsp?oid=" + oid(os)), optionSet.toString());
        // no selected object: the request fails
        assertEquals(500, app.getPath("/mvc/ocmRightPane", page).status);
    }
}
