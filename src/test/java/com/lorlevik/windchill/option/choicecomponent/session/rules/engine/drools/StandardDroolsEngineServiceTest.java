/*
 * Checks the load session that DroolsEngineHelper.service builds from an option set, a navigation
 * filter and stored selections keyed by option name. The rules fire on the stored choices, and a
 * required option with no stored choice makes the load throw.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import static com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.EngineTestData.statuses;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorlevik.windchill.option.model.ATONavigationFilter;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.util.WTException;

/**
 * The load session the variant specification loaders ask the registered service for: the stored
 * selections go through the rules, and required options are checked.
 */
class StandardDroolsEngineServiceTest {

    @Test
    void storedSelectionsGoThroughTheRules() throws Exception {
        EngineTestData data = new EngineTestData();
        data.include("INC-1", "Red", "Large");
        // Red in Color triggers INC-1, so Large comes back as SelectedByRule. Only Large is
        // expected, so the stored Red and Basic do not appear in what statuses returns for this
        // session.
        Map<String, Set<String>> stored = Map.of("Color", Set.of(data.id("Red")), "Trim", Set.of(data.id("Basic")));
        assertEquals(Map.of("Large", "SelectedByRule"), statuses(DroolsEngineHelper.service.createNewRulesEngineSessionForLoad(
                data.optionSet, ATONavigationFilter.newATONavigationFilter(), stored)));
    }

    @Test
    void aRequiredOptionLeftOpenFailsTheLoad() throws Exception {
        EngineTestData data = new EngineTestData();
        WTException failure = assertThrows(WTException.class, () -> DroolsEngineHelper.service.createNewRulesEngineSessionForLoad(
                data.optionSet, ATONavigationFilter.newATONavigationFilter(), Map.of("Color", Set.of(data.id("Red")))));
        // Only Color is stored, so Trim is left open, and the message names it after the </br>
        // separator.
        assertEquals("There are one or more options that require you to select a choice. </br>Trim</br>", failure.getMessage());
    }
}
