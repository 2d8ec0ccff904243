/*
 * Checks the choice component table built for a live rules session. The test starts a session over
 * HTTP on the test option set with one include rule and selects Red. It then renders the table
 * through the host example's table command and reads it back one column at a time. The session id
 * is used after the web application is closed, so the test expects the session to outlive that
 * block. column turns the text rendering into option-name-to-cell maps, and sorted makes a
 * space-separated choice list independent of order.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.choicecomponent.controller.ChoiceComponentTestData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The choice component table, built through the host example's table command. */
class OptionComponentTableBuilderTest {

    /** Each row's cell of the column, by the row's option name. */
    private static Map<String, String> column(String table, String column) {
        // A TreeMap keeps the rows ordered by option name, which makes a failing comparison easy
        // to read.
        Map<String, String> cells = new TreeMap<>();
        // Splitting at each "  row N" header line leaves one piece per row. The text before the
        // first row has no optionName2 line, so the null check drops it.
        for (String row : table.split("\n  row \\d+\n")) {
            String name = null;
            String value = null;
            for (String line : row.split("\n")) {
                if (line.startsWith("    optionName2 = ")) {
                    name = line.substring("    optionName2 = ".length());
                } else if (line.startsWith("    " + column + " = ")) {
                    // The cell is trimmed so trailing blanks do not count. A row that lacks the
                    // column's line keeps a null value.
                    value = line.substring(("    " + column + " = ").length()).trim();
                }
            }
            if (name != null) {
                cells.put(name, value);
            }
        }
        return cells;
    }

    @Test
    void theTableShowsEachOptionWithTheChoicesOfTheRulesSession() throws Exception {
        ChoiceComponentTestData data = new ChoiceComponentTestData();
        data.include("INC-1", "Red", "Large");
        String session;
        try (WebApplication app = new WebApplication()) {
            session = new JSONObject(app.getPath("/mvc/choiceComponentSession",
                    "choicecompaction=choicecomp.init&contextOid=" + data.optionSetOid()).body).getString("sessionId");
            // INC-1 makes Red include Large, so selecting Red is what puts Large into the Size row
            // below.
            app.getPath("/mvc/choiceComponentSession",
                    "choicecompaction=choicecomp.choiceselect&selected=true&rulesSessionId=" + session + "&choiceId=" + data.id("Red"));
        }
        String table = host("table choicecomponent.table rulesSessionId=" + session);
        assertTrue(table.contains("OptionComponentTableBuilder"), table);
        // Roof and Trim have nothing selected in this session, so their cells read as empty
        // strings.
        assertEquals(Map.of("Color", "Red", "Roof", "", "Size", "Large", "Trim", ""), column(table, "selectedChoices_name"));
        assertEquals("RED", column(table, "selectedChoices_number").get("Color"));
        // each row's select choices action
        assertEquals("icon(netmarkets/images/multi_update.gif, Select Choices)", column(table, "selectChoicesAction").get("Roof"));
        // The choice list in allchoicesForOption is compared after sorting, so only the set of
        // names is checked, not their order.
        assertEquals(Map.of("Color", "Blue Red", "Roof", "Closed Open", "Size", "Large Small", "Trim", "Basic Sport"),
                sorted(column(table, "allchoicesForOption")));
        // Trim is the one option the test data marks as required, so only its row carries the
        // required icon and Color's cell is empty.
        assertEquals("icon(netmarkets/images/required_star.png, Required)", column(table, "optionComponentRequired").get("Trim"));
        assertEquals("", column(table, "optionComponentRequired").get("Color"));
    }

    private static Map<String, String> sorted(Map<String, String> cells) {
        Map<String, String> result = new TreeMap<>();
        // Splitting at blanks and collecting into a TreeSet sorts the names and drops repeats, so
        // "Red Blue" becomes "Blue Red".
        cells.forEach((k, v) -> result.put(k, String.join(" ", new TreeSet<>(List.of(v.split(" "))))));
        return result;
    }
}
