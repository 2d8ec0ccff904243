/*
 * Tests the rules engine session directly, without HTTP. Each test builds its own test data, adds
 * rules, starts a session kept by the session manager, and ends it in a finally block so the
 * manager drops it even when an assertion fails. Selections go through userSelect with a choice
 * id. Results are compared as maps from choice name to rule status over the affected facts, or as
 * one fact's status read back from the session. The nested classes group rule kinds, option
 * properties (single choice, required, effectivity) and session actions (reset, clear all, an
 * effectivity conflict). Two top-level tests cover rule checking switched off and a conflict
 * between two rules.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import static com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.EngineTestData.end;
import static com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.EngineTestData.session;
import static com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.EngineTestData.statuses;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult.RulesEngineResultStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.model.ATONavigationFilter;

import java.sql.Timestamp;
import java.util.Map;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * A choice component session on the rules engine: the user's selections with the include, enable,
 * exclude and conditional rules of the option set applied, single choice and required options,
 * effectivity, reset and clear all while rules hold, rules switched off, and conflicts.
 */
class DroolsEngineSessionTest {

    /**
     * The session is looked up in the manager on each call, so the helpers need only the id that
     * start returned.
     */
    private static RulesEngineResult select(EngineTestData data, long sessionId, String choice, boolean selected) throws Exception {
        return session(sessionId).userSelect(data.id(choice), selected);
    }

    private static String status(EngineTestData data, long sessionId, String choice) {
        // Reads the fact's current status rather than the affected set, so choices that a step did
        // not change can still be checked.
        return session(sessionId).getChoiceFact(data.id(choice)).getRuleStatus().name();
    }

    @Nested
    class Rules {

        @Test
        void anIncludeRuleSelectsItsChoicesWhileItsSourceIsSelected() throws Exception {
            EngineTestData data = new EngineTestData();
            data.include("INC-1", "Red", "Large");
            long id = data.start();
            try {
                // Selecting Red makes Large SelectedByRule. Unselecting Red hands Large back as
                // UnselectedByUser.
                assertEquals(Map.of("Large", "SelectedByRule"), statuses(select(data, id, "Red", true).getAffectedChoiceFacts()));
                assertEquals(Map.of("Large", "UnselectedByUser"), statuses(select(data, id, "Red", false).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void anEnableRuleDisablesTheOtherChoicesOfItsOptions() throws Exception {
            EngineTestData data = new EngineTestData();
            data.enable("EN-1", "Blue", "Closed");
            long id = data.start();
            try {
                // The user picks Open first so the test can see that pick restored later.
                select(data, id, "Open", true);
                // EN-1 allows only Closed in Roof while Blue is selected, so the rule takes Open
                // away.
                assertEquals(Map.of("Open", "UnselectedByRule"), statuses(select(data, id, "Blue", true).getAffectedChoiceFacts()));
                // the user's pick comes back when the rule lets go
                assertEquals(Map.of("Open", "SelectedByUser"), statuses(select(data, id, "Blue", false).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void anExcludeRuleDisablesTheLastOpenChoiceAndRefusesIt() throws Exception {
            EngineTestData data = new EngineTestData();
            data.exclude("EX-1", "Red", "Open");
            long id = data.start();
            try {
                // EX-1 excludes Red with Open, so selecting Red unselects Open, and selecting Open
                // is then refused.
                assertEquals(Map.of("Open", "UnselectedByRule"), statuses(select(data, id, "Red", true).getAffectedChoiceFacts()));
                RulesEngineResult refused = select(data, id, "Open", true);
                assertEquals(RulesEngineResultStatus.FAILURE, refused.getResultStatus());
                assertEquals("Cannot update disabled Choice Open", refused.getErrorMessage());
                // Unselecting Red releases Open, which goes back to UnselectedByUser.
                assertEquals(Map.of("Open", "UnselectedByUser"), statuses(select(data, id, "Red", false).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void aConditionalRuleActsWhileItsExpressionHolds() throws Exception {
            EngineTestData data = new EngineTestData();
            data.conditional("CR-1", "Red && Small", "Closed");
            long id = data.start();
            try {
                // Red alone does not make "Red && Small" hold, so nothing is affected. Adding
                // Small makes it hold, and Closed is selected.
                assertEquals(Map.of(), statuses(select(data, id, "Red", true).getAffectedChoiceFacts()));
                assertEquals(Map.of("Closed", "SelectedByRule"), statuses(select(data, id, "Small", true).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }
    }

    @Nested
    class Options {

        @Test
        void aSingleChoiceOptionKeepsTheLastPick() throws Exception {
            EngineTestData data = new EngineTestData();
            long id = data.start();
            try {
                select(data, id, "Small", true);
                // Size is single choice, so picking Large unselects Small.
                assertEquals(Map.of("Small", "UnselectedByUser"), statuses(select(data, id, "Large", true).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void aRequiredOptionWithOneSelectableChoiceGetsIt() throws Exception {
            EngineTestData data = new EngineTestData();
            data.enable("EN-1", "Blue", "Sport");
            long id = data.start();
            try {
                // Blue leaves Sport as the only choice allowed in Trim. Because Trim is required,
                // the rule disables Basic and selects Sport.
                assertEquals(Map.of("Basic", "UnselectedByRule", "Sport", "SelectedByRule"),
                        statuses(select(data, id, "Blue", true).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void aChoiceOutsideTheEffectivityDateIsUnselected() throws Exception {
            // With effectivity on, every member link has a start and an end date. Here Blue's end
            // date is moved earlier than the others'.
            EngineTestData data = new EngineTestData(true);
            data.members.get("Blue").setEndDate(Timestamp.valueOf("2020-06-30 00:00:00"));
            // The change is stored before start so that the session loads it.
            wt.fc.PersistenceHelper.manager.modify(data.members.get("Blue"));
            long id = data.start();
            try {
                select(data, id, "Blue", true);
                // A date one day past Blue's end date unselects Blue by rule. Moving back to the
                // end date itself restores the user's pick, so the end day still counts as
                // effective.
                RulesEngineResult result = session(id).effectivity(Timestamp.valueOf("2020-07-01 00:00:00"));
                assertEquals(Map.of("Blue", "UnselectedByRule"), statuses(result.getAffectedChoiceFacts()));
                assertEquals(Map.of("Blue", "SelectedByUser"),
                        statuses(session(id).effectivity(Timestamp.valueOf("2020-06-30 00:00:00")).getAffectedChoiceFacts()));
            } finally {
                end(id);
            }
        }

        @Test
        void aChoiceWithoutAnEndDateStaysSelectableUnderEffectivity() throws Exception {
            EngineTestData data = new EngineTestData(true);
            // A null end date leaves Blue open-ended, and the selection succeeds under
            // effectivity.
            data.members.get("Blue").setEndDate(null);
            wt.fc.PersistenceHelper.manager.modify(data.members.get("Blue"));
            long id = data.start();
            try {
                assertEquals(RulesEngineResultStatus.SUCCESS, select(data, id, "Blue", true).getResultStatus());
                assertEquals("SelectedByUser", status(data, id, "Blue"));
            } finally {
                end(id);
            }
        }
    }

    @Nested
    class SessionActions {

        /**
         * Three include rules are set up and each source is then selected, so all three rules hold
         * at once: Red pulls Large, Blue pulls Closed, Open pulls Sport.
         */
        private long startWithThreeHoldingRules(EngineTestData data) throws Exception {
            data.include("INC-1", "Red", "Large");
            data.include("INC-2", "Blue", "Closed");
            data.include("INC-3", "Open", "Sport");
            long id = data.start();
            select(data, id, "Red", true);
            select(data, id, "Blue", true);
            select(data, id, "Open", true);
            return id;
        }

        @Test
        void resetUnselectsEverythingWhileSeveralRulesHold() throws Exception {
            EngineTestData data = new EngineTestData();
            long id = startWithThreeHoldingRules(data);
            try {
                assertEquals(RulesEngineResultStatus.SUCCESS, session(id).reset().getResultStatus());
                assertEquals("UnselectedByUser", status(data, id, "Red"));
                assertEquals("UnselectedByUser", status(data, id, "Closed"));
            } finally {
                end(id);
            }
        }

        @Test
        void clearAllUnselectsEverythingWhileSeveralRulesHold() throws Exception {
            EngineTestData data = new EngineTestData();
            long id = startWithThreeHoldingRules(data);
            try {
                // clearAll is called with null, and the test still expects every choice, rule-held
                // or not, to end up unselected.
                assertEquals(RulesEngineResultStatus.SUCCESS, session(id).clearAll(null).getResultStatus());
                assertEquals("UnselectedByUser", status(data, id, "Open"));
                assertEquals("UnselectedByUser", status(data, id, "Sport"));
            } finally {
                end(id);
            }
        }

        @Test
        void anEffectivityDateInConflictWithARuleIsTakenBack() throws Exception {
            EngineTestData data = new EngineTestData(true);
            // Closed ends earlier than the other choices while INC-1 forces Closed, so a later
            // date clashes with the rule.
            data.members.get("Closed").setEndDate(Timestamp.valueOf("2020-06-30 00:00:00"));
            wt.fc.PersistenceHelper.manager.modify(data.members.get("Closed"));
            data.include("INC-1", "Red", "Closed");
            long id = data.start();
            try {
                select(data, id, "Red", true);
                RulesEngineResult result = session(id).effectivity(Timestamp.valueOf("2020-07-01 00:00:00"));
                assertEquals(RulesEngineResultStatus.FAILURE, result.getResultStatus());
                assertTrue(result.getErrorMessage().contains("[ INC-1 ]"), result.getErrorMessage());
                // The date change is taken back, and Closed stays selected by the rule.
                assertEquals("SelectedByRule", status(data, id, "Closed"));
                // the session goes on with the former date
                assertEquals(RulesEngineResultStatus.SUCCESS, select(data, id, "Small", true).getResultStatus());
            } finally {
                end(id);
            }
        }
    }

    @Test
    void withRulesOffASelectionChangesOnlyTheChoicePicked() throws Exception {
        EngineTestData data = new EngineTestData();
        data.include("INC-1", "Red", "Large");
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setRuleCheckingDisabled(true);
        // The filter with rule checking off is passed to start, which loads it into the session.
        long id = data.start(filter);
        try {
            RulesEngineResult result = select(data, id, "Red", true);
            assertEquals(RulesEngineResultStatus.SUCCESS, result.getResultStatus());
            assertEquals(Map.of(), statuses(result.getAffectedChoiceFacts()));
            assertEquals("SelectedByUser", status(data, id, "Red"));
            // INC-1 does not act with rules off, so Large stays unselected.
            assertEquals("UnselectedByUser", status(data, id, "Large"));
        } finally {
            end(id);
        }
    }

    @Test
    void aConflictBetweenTwoRulesFailsNamingThemAndUndoesTheSelection() throws Exception {
        EngineTestData data = new EngineTestData();
        data.include("INC-1", "Red", "Large");
        data.include("INC-2", "Red", "Small");
        long id = data.start();
        try {
            // Both rules fire on Red and each forces a different choice of the single-choice Size
            // option.
            RulesEngineResult result = select(data, id, "Red", true);
            assertEquals(RulesEngineResultStatus.FAILURE, result.getResultStatus());
            assertTrue(result.getErrorMessage().startsWith("Your choice selection of [ Red ] is in conflict with the following rules: [ INC-"),
                    result.getErrorMessage());
            assertTrue(result.getErrorMessage().contains("INC-1") && result.getErrorMessage().contains("INC-2"), result.getErrorMessage());
            RulesEngineSession session = session(id);
            // The conflicting selection is undone: Red and both Size choices are left unselected.
            assertEquals("UnselectedByUser", status(data, id, "Red"));
            assertEquals("UnselectedByUser", status(data, id, "Large"));
            assertEquals("UnselectedByUser", status(data, id, "Small"));
            // the session goes on after the conflict
            assertEquals(RulesEngineResultStatus.SUCCESS, session.userSelect(data.id("Blue"), true).getResultStatus());
        } finally {
            end(id);
        }
    }
}
