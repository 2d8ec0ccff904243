/*
 * Checks three of the choice component's controllers over HTTP on one web application shared by
 * the class. The info controller is asked to override the option set and then undo it, and the
 * option service confirms each step. The tabs builder's JSON is checked for one tab for the Choice
 * type. The toolbar builder's item list is checked for its title and for the ids of the requested
 * items. Each test builds its own product and option set, so the tests share nothing but the
 * application.
 */
package com.lorlevik.windchill.option.choicecomponent.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The choice component's info, tabs and toolbar controllers over HTTP, through the dispatcher. */
class ChoiceComponentControllersTest {

    /**
     * A static field registered as a JUnit extension gives one started application to every test,
     * with its lifecycle handled by JUnit.
     */
    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    @Test
    void theInfoControllerOverridesTheOptionSetAndUndoesIt() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        // A 200 status only shows the request was dispatched. The service check on the next line
        // confirms that the override took effect.
        assertEquals(200, app.getPath("/mvc/choiceComponentInfoSvr", "method=overrideOptionSet&oid=" + data.optionSetOid()).status);
        assertTrue(OptionHelper.service.isOverriddenOptionSet(data.optionSet));
        assertEquals(200, app.getPath("/mvc/choiceComponentInfoSvr", "method=undoOverrideOptionSet&oid=" + data.optionSetOid()).status);
        assertFalse(OptionHelper.service.isOverriddenOptionSet(data.optionSet));
    }

    @Test
    void theTabsBuilderAnswersATabPerChoiceTypeOfTheOptionSet() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        WebApplication.Response rsp = app.getPath("/mvc/choiceComponentTabsBuilder", "contextOid=" + data.optionSetOid());
        assertEquals(200, rsp.status);
        JSONObject answer = new JSONObject(rsp.body);
        assertFalse(answer.getBoolean("supportExclusion"));
        JSONArray tabs = answer.getJSONArray("tabs");
        // Every choice in the test option set has the same type, so a single tab is expected.
        assertEquals(1, tabs.length());
        assertEquals("WCTYPE|com.lorlevik.windchill.option.model.Choice", tabs.getJSONObject(0).getString("typeIdentity"));
        assertEquals("WCTYPE|com.lorlevik.windchill.option.model.Choice.tab", tabs.getJSONObject(0).getString("id"));
    }

    @Test
    void theToolBarBuilderAnswersTheItemsOfTheOptionSet() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        WebApplication.Response rsp = app.getPath("/mvc/choiceComponentToolBarBuilder",
                "contextOid=" + data.optionSetOid() + "&displayTopPanel=true&displayDisableRuleChecking=true");
        assertEquals(200, rsp.status);
        JSONArray items = new JSONArray(rsp.body);
        assertEquals("Option Set - Options, A.1", items.getJSONObject(0).getString("text"));
        List<String> ids = new ArrayList<>();
        // optString gives an empty string for items without an id, so items such as separators do
        // not throw.
        for (Object item : items) {
            ids.add(((JSONObject) item).optString("id"));
        }
        // containsAll ignores order and any other items. The query sets both display flags, and
        // the test expects the rule-checking checkbox among the ids.
        assertTrue(ids.containsAll(List.of("_disableRuleChkingChkBox", "optionsetinfolink", "optionsetoverridelink")), ids.toString());
    }
}
