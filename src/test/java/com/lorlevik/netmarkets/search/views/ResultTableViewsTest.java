/*
 * Runs search commands through the host example and checks, in the printed text, which result
 * table view handles each searched class, with its title, view name, match count, columns and
 * rows. Picker searches are expected to use a picker view where the class has one and the class's
 * own view otherwise, and a WTPart search is refused.
 */
package com.lorlevik.netmarkets.search.views;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.server.ServerTestData;

/** The host's search: the matches, through the result table view registered for the searched class. */
class ResultTableViewsTest {

    /**
     * Package prefix that is joined with the simple class names in the search commands.
     */
    private static final String MODEL = "com.lorlevik.windchill.option.model.";

    @Test
    void aSearchShowsItsMatchesThroughTheViewOfItsType() throws Exception {
        ServerTestData d = new ServerTestData("Searches");
        // One option set and one part give the option set search and the master search a single
        // match each.
        d.optionSet("Searchable set", false);
        d.part("SV-1");

        String sets = host("search " + MODEL + "OptionSet Searchable*");
        assertTrue(sets.contains("OptionSetResultTableView: Option Sets, view All Option Sets, 1 found\n"), sets);
        assertTrue(sets.contains("  column nmActions 'Actions'\n") && sets.contains("    name = Searchable set\n"), sets);
        // With picker=true the picker view answers; it is expected to drop the actions column and
        // show the container name, here the test data's Searches.
        String picked = host("search " + MODEL + "OptionSet Searchable* picker=true");
        assertTrue(picked.contains("OptionSetPickerResultTableView: Option Sets, view All Option Sets, 1 found\n"), picked);
        assertTrue(!picked.contains("nmActions") && picked.contains("    containerName = Searches\n"), picked);
        // the picker-only view where the type has one, else the type's view
        assertTrue(host("search " + MODEL + "Choice Re* picker=true").contains("ChoicePickerResultTableView: Choices, view All Choices"));
        // Option gets its ordinary view even in picker mode, unlike Choice above.
        assertTrue(host("search " + MODEL + "Option Col* picker=true").contains("OptionResultTableView: Options, view All Options"));
        assertTrue(host("search " + MODEL + "Group Ext*").contains("GroupResultTableView: Groups, view All Groups"));
        // A part master found by its quoted name is shown through the logic reference view, with a
        // Reference column and the part number.
        String masters = host("search wt.part.WTPartMaster \"Part SV-1\"");
        assertTrue(masters.contains("LogicReferenceResultTableView: Logic References, view Default, 1 found\n"), masters);
        assertTrue(masters.contains("  column extLogicRef 'Reference'\n") && masters.contains("    number = SV-1\n"), masters);

        // The whole output is compared, so a refused search prints nothing but the echoed command
        // and the refusal line.
        assertEquals("> search wt.part.WTPart *\nrefused: no search of wt.part.WTPart\n", host("search wt.part.WTPart *"));
    }
}
