/*
 * Drives the choice component's rules session over HTTP. Each request names its action in the
 * choicecompaction parameter and answers JSON that carries a RESULT_STATUS. call builds and sends
 * the query, init starts a session on the test option set and returns its id, and select picks a
 * choice by name in that session. affected maps AFFECTED_CHOICES back to choice names. The id that
 * init answers must be passed as rulesSessionId to every later action. The tests cover rule
 * effects, conflicts between rules, rule checking switched off through a stored navigation
 * criteria, and updateOptions answers. They also run each remaining session action through to
 * dispose, plus an asynchronous init.
 */
package com.lorlevik.windchill.option.choicecomponent.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.model.ATONavigationFilter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.filter.NavigationCriteria;

/**
 * The choice component's rules session over HTTP (choicecompaction), through the dispatcher of the
 * web application.
 */
class ChoiceComponentSessionControllerTest {

    /**
     * One started application, shared statically by all tests through the JUnit extension.
     */
    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    /** The answer to the action, with the parameters given as name, value pairs. */
    private static JSONObject call(String action, String... params) throws Exception {
        StringBuilder query = new StringBuilder("choicecompaction=").append(action);
        // The parameters must come in name, value pairs; an odd count throws at params[i + 1].
        // Only values are URL-encoded, so names must already be query-safe.
        for (int i = 0; i < params.length; i += 2) {
            query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        WebApplication.Response rsp = app.getPath("/mvc/choiceComponentSession", query.toString());
        // The body is passed as the assertion message so a failure shows the server's answer. A
        // FAILURE result still arrives with status 200.
        assertEquals(200, rsp.status, rsp.body);
        return new JSONObject(rsp.body);
    }

    private static String init(ChoiceComponentTestData data, String... params) throws Exception {
        // contextOid comes first. For example, init(data, "appName", "test") sends contextOid, the
        // oid, appName, test.
        String[] all = new String[params.length + 2];
        all[0] = "contextOid";
        all[1] = data.optionSetOid();
        System.arraycopy(params, 0, all, 2, params.length);
        JSONObject rsp = call("choicecomp.init", all);
        assertEquals("SUCCESS", rsp.getString("RESULT_STATUS"));
        return rsp.getString("sessionId");
    }

    private static JSONObject select(ChoiceComponentTestData data, String session, String choice, String... params) throws Exception {
        String[] all = new String[params.length + 6];
        // The first six entries are fixed and always send selected=true, so this helper can only
        // select, never unselect.
        System.arraycopy(new String[] { "rulesSessionId", session, "choiceId", data.id(choice), "selected", "true" }, 0, all, 0, 6);
        System.arraycopy(params, 0, all, 6, params.length);
        return call("choicecomp.choiceselect", all);
    }

    /** The affected choices by name: the checked status, with " disabled" when not enabled. */
    private static Map<String, String> affected(ChoiceComponentTestData data, JSONObject rsp) {
        Map<String, String> names = new TreeMap<>();
        for (Object o : rsp.getJSONArray("AFFECTED_CHOICES")) {
            JSONObject choice = (JSONObject) o;
            // Each affected choice id is matched by scanning every name in the test data. An id
            // with no matching name is left out of the map.
            for (String name : data.choices.keySet()) {
                if (data.id(name).equals(choice.getString("choiceId"))) {
                    // For example, checkedStatus UNCHECKED with enabled false becomes "UNCHECKED
                    // disabled".
                    names.put(name, choice.get("checkedStatus") + (choice.getBoolean("enabled") ? "" : " disabled"));
                }
            }
        }
        return names;
    }

    @Test
    void aSelectionAnswersTheChoicesTheRulesChange() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.include("INC-1", "Red", "Large");
        data.enable("EN-1", "Blue", "Closed");
        data.exclude("EX-1", "Small", "Basic");
        String session = init(data);
        // INC-1 makes Red include Large, so Large comes back checked.
        assertEquals(Map.of("Large", "CHECKED"), affected(data, select(data, session, "Red")));
        // EN-1 ties Blue to Closed, so the other Roof choice, Open, comes back unchecked and
        // disabled.
        assertEquals(Map.of("Open", "UNCHECKED disabled"), affected(data, select(data, session, "Blue")));
        // EX-1 excludes Small with Basic, so selecting Basic disables Small.
        assertEquals(Map.of("Small", "UNCHECKED disabled"), affected(data, select(data, session, "Basic")));
        // Small is disabled at this point, so selecting it is refused with a message naming the
        // choice.
        JSONObject refused = select(data, session, "Small");
        assertEquals("FAILURE", refused.getString("RESULT_STATUS"));
        assertEquals("Cannot update disabled Choice Small", refused.getString("STATUS_MESSAGE"));
    }

    @Test
    void aConflictBetweenTwoRulesAnswersFailureNamingThem() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.include("INC-1", "Red", "Large");
        data.include("INC-2", "Red", "Small");
        // Red would include both Large and Small, but Size is single choice, so the two rules
        // conflict and the message names both.
        JSONObject rsp = select(data, init(data), "Red");
        assertEquals("FAILURE", rsp.getString("RESULT_STATUS"));
        String message = rsp.getString("STATUS_MESSAGE");
        assertTrue(message.startsWith("Your choice selection of [ Red ] is in conflict with the following rules: [ INC-"), message);
        assertTrue(message.contains("INC-1") && message.contains("INC-2"), message);
    }

    @Test
    void withRuleCheckingOffInTheCachedFilterASelectionChangesOnlyThePick() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.include("INC-1", "Red", "Large");
        // The filter that turns rule checking off is stored inside a navigation criteria. nanoTime
        // keeps the criteria's name unique.
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setRuleCheckingDisabled(true);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName("Rules off " + System.nanoTime());
        criteria.setFilters(List.of(filter));
        PersistenceHelper.manager.store(criteria);
        // The criteria goes in by reference string as optionFilterEcid, so the session has to read
        // the filter from the stored object.
        String session = init(data, "optionFilterEcid", new ReferenceFactory().getReferenceString(criteria), "appName", "test");
        JSONObject rsp = select(data, session, "Red");
        assertEquals("SUCCESS", rsp.getString("RESULT_STATUS"));
        // With rules off, INC-1 does not pull in Large, and no choice is reported as affected.
        assertEquals(Map.of(), affected(data, rsp));
    }

    @Test
    void withUpdateOptionsASelectionAnswersTheOptionsChoicesAndTheImpactedOnes() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        String session = init(data);
        // updateOptions with Color's reference as optionId asks for that option's choices in
        // choiceData and for optionData in the answer.
        JSONObject rsp = select(data, session, "Blue", "updateOptions", "true", "optionId",
                new ReferenceFactory().getReferenceString(data.options.get("Color")));
        assertEquals("SUCCESS", rsp.getString("RESULT_STATUS"));
        assertFalse(rsp.getBoolean("hasAffectedChoices"));
        Map<String, String> choiceData = new TreeMap<>();
        for (Object o : rsp.getJSONArray("choiceData")) {
            choiceData.put(((JSONObject) o).getString("choice_name"), ((JSONObject) o).getString("selectionStatus"));
        }
        assertEquals(Map.of("Blue", "CHECKED", "Red", "UNCHECKED"), choiceData);
        JSONObject impacted = rsp.getJSONObject("optionData").getJSONArray("impactedChoices").getJSONObject(0);
        assertEquals("Blue", impacted.getString("choice_name"));
        assertEquals("checkbox", impacted.getString("xtype"));
    }

    @Test
    void theSessionActionsAnswerUntilTheSessionIsDisposed() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.include("INC-1", "Red", "Large");
        String session = init(data);
        select(data, session, "Red");

        // The effectivity change runs with rulesEnabled false after Red was selected under INC-1,
        // and the test expects two entries in updateUserSelections.
        JSONObject effectivity = call("choicecomp.effectivitychange", "rulesSessionId", session, "effectiveDate", "2024-05-01",
                "updateOptions", "true", "rulesEnabled", "false");
        assertEquals("SUCCESS", effectivity.getString("RESULT_STATUS"));
        assertEquals(2, effectivity.getJSONArray("updateUserSelections").length());

        JSONObject required = call("choicecomp.validaterequired", "rulesSessionId", session, "checkRequiredOption", "true");
        assertEquals("FAILURE", required.getString("RESULT_STATUS"));
        // Nothing is picked for Trim, the required option, so validation fails and names it.
        assertEquals("There are one or more options that require you to select a choice. </br>Trim</br>", required.getString("STATUS_MESSAGE"));

        // Reset unchecks Large, the choice that INC-1 had checked.
        assertEquals("UNCHECKED", affected(data, call("choicecomp.reset", "rulesSessionId", session)).get("Large"));
        select(data, session, "Red");
        // Red is selected again first, so clear all has both Red and the Large it pulled in to
        // uncheck.
        assertEquals(Map.of("Large", "UNCHECKED", "Red", "UNCHECKED"), affected(data, call("choicecomp.clearall", "rulesSessionId", session)));
        assertEquals("SUCCESS", call("choicecomp.reinit", "rulesSessionId", session, "optionFilterConfigSpec", "{}").getString("RESULT_STATUS"));
        assertEquals("SUCCESS", call("choicecomp.pingengine", "rulesSessionId", session, "sleepfor", "10").getString("RESULT_STATUS"));
        assertEquals("SUCCESS", call("choicecomp.dispose", "rulesSessionId", session).getString("RESULT_STATUS"));

        // After dispose the id no longer names a live session, so a select on it answers FAILURE.
        assertEquals("FAILURE", select(data, session, "Red").getString("RESULT_STATUS"));
    }

    @Test
    void anAsynchronousInitAnswersTheSessionIdAndPingEngineItsOutcome() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        // asyncMode answers the session id at once. The test expects pingengine, with a sleepfor
        // of 1000, to answer SUCCESS for that session.
        JSONObject init = call("choicecomp.init", "contextOid", data.optionSetOid(), "asyncMode", "true");
        String session = init.getString("sessionId");
        assertEquals("SUCCESS", call("choicecomp.pingengine", "rulesSessionId", session, "sleepfor", "1000").getString("RESULT_STATUS"));
    }
}
