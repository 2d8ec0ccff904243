/*
 * Checks the display format preference handlers directly through validate, and through the host
 * example's preference command, which refuses a malformed format, saves a valid one and shows it
 * in the group view, the edit table and a choice row. validate returns a two-element array: a
 * Boolean verdict, then a WTMessage or null when the format passes.
 */
package com.lorlevik.windchill.enterprise.preference.handler;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.server.ServerTestData;

import wt.util.WTMessage;

class DisplayFormatPreferenceHandlersTest {

    /**
     * English text of the unbalanced-parenthesis message that both handlers give.
     */
    private static final String UNBALANCED = "Missing parenthesis. Parenthesis must be used in pairs.";

    /**
     * Renders the message slot of a validate result in English, or gives null when the handler set
     * none.
     */
    private static String message(Object[] result) {
        return result[1] == null ? null : ((WTMessage) result[1]).getLocalizedMessage(Locale.ENGLISH);
    }

    @Test
    void choiceAndNumericChoiceFormatsAreCheckedByTheirHandlers() {
        ChoiceDisplayFormatPreferenceHandler choice = new ChoiceDisplayFormatPreferenceHandler();
        // A balanced format built from known attributes passes with no message.
        assertArrayEquals(new Object[] { Boolean.TRUE, null }, choice.validate((Object) "name (number)"));
        Object[] bad = choice.validate((Object) "name (number");
        assertEquals(Boolean.FALSE, bad[0]);
        assertEquals(UNBALANCED, message(bad));
        // Bracketed text names an attribute too, and value is not among the choice handler's name,
        // number and description.
        assertEquals("\"value\" is an invalid attribute. You must use one of the following attributes: name, number, description",
                message(choice.validate((Object) "name [value]")));

        NumericChoiceFormatPreferenceHandler numeric = new NumericChoiceFormatPreferenceHandler();
        // The numeric choice handler accepts value in brackets, which the choice handler refused,
        // but still checks that brackets are paired.
        assertArrayEquals(new Object[] { Boolean.TRUE, null }, numeric.validate((Object) "name [value]"));
        assertEquals(UNBALANCED, message(numeric.validate((Object) "name [value")));
    }

    /** The host's preference screen sets a format through its handler; a choice then shows in it. */
    @Test
    void aFormatSetOnThePreferenceScreenIsTheOneChoicesShowIn() throws Exception {
        ServerTestData d = new ServerTestData("Display formats");
        try {
            // The four lines run in one host session: the bad format is refused, the good one
            // saved, the options group viewed, and a choice table for Red drawn with the saved
            // format.
            String out = host("preference CHOICE_DISPLAY_FORMAT \"number (name\"", "preference CHOICE_DISPLAY_FORMAT \"number (name)\"",
                    "preference OPTIONS_DISPLAY_FORMAT", "table choiceMapping.mvc.createEdit.choice oid=" + oid(d.choices.get("Red")));
            // Each command is echoed after a "> " prompt, so the refusal and the saved value are
            // the first two outputs.
            assertTrue(out.startsWith("> preference CHOICE_DISPLAY_FORMAT \"number (name\"\nrefused: " + UNBALANCED + "\n"
                    + "> preference CHOICE_DISPLAY_FORMAT \"number (name)\"\nCHOICE_DISPLAY_FORMAT = number (name)\n"), out);
            // the group's formats as one preference: each of them, in its order
            assertTrue(out.contains("view: CHOICE_DISPLAY_FORMAT: number (name)\nNUMERIC_CHOICE_FORMAT: value\n"
                    + "RULE_AND_EXPRESSION_DISPLAY_FORMAT: name\n"), out);
            // The edit form is expected as an HTML table with one row per format and its current
            // value in brackets.
            assertTrue(out.contains("edit: <table><tr><td align=left>CHOICE_DISPLAY_FORMAT : </td><td align=left>[name]</td></tr> "
                    + "<tr><td align=left>NUMERIC_CHOICE_FORMAT : </td><td align=left>[value]</td></tr> "), out);
            // Red now shows as its number followed by its name in parentheses, the pattern just
            // saved.
            assertTrue(out.contains("    choiceName = RED (Red)\n"), out);
        } finally {
            // Setting the format back to name in finally keeps the saved format out of later
            // tests.
            host("preference CHOICE_DISPLAY_FORMAT name");
        }
    }
}
