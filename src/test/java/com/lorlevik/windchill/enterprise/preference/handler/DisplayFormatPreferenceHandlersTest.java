package com.lorlevik.windchill.enterprise.preference.handler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.RenderingContext;

import wt.org.WTUser;
import wt.preference.PreferenceClient;
import wt.preference.PreferenceDefinition;
import wt.preference.PreferenceHelper;
import wt.session.SessionHelper;
import wt.util.WTMessage;

class DisplayFormatPreferenceHandlersTest {

    private static final String UNBALANCED = "Missing parenthesis. Parenthesis must be used in pairs.";

    private static String message(Object[] result) {
        return result[1] == null ? null : ((WTMessage) result[1]).getLocalizedMessage(Locale.ENGLISH);
    }

    @Test
    void choiceAndNumericChoiceFormatsAreCheckedByTheirHandlers() {
        ChoiceDisplayFormatPreferenceHandler choice = new ChoiceDisplayFormatPreferenceHandler();
        assertArrayEquals(new Object[] { Boolean.TRUE, null }, choice.validate((Object) "name (number)"));
        Object[] bad = choice.validate((Object) "name (number");
        assertEquals(Boolean.FALSE, bad[0]);
        assertEquals(UNBALANCED, message(bad));
        assertEquals("\"value\" is an invalid attribute. You must use one of the following attributes: name, number, description",
                message(choice.validate((Object) "name [value]")));

        NumericChoiceFormatPreferenceHandler numeric = new NumericChoiceFormatPreferenceHandler();
        assertArrayEquals(new Object[] { Boolean.TRUE, null }, numeric.validate((Object) "name [value]"));
        assertEquals(UNBALANCED, message(numeric.validate((Object) "name [value")));
    }

    @Test
    void optionsDisplayFormatsAreOnePreferenceOfTheGroupsFormats() throws Exception {
        String group = "OV_DISPLAY_FORMAT_GROUP";
        PreferenceHelper.service.addPreferenceDefinition(new PreferenceDefinition("RULE_AND_EXPRESSION_DISPLAY_FORMAT", group,
                ChoiceMultiPreferenceValueHandler.class.getName(), "name"));
        PreferenceHelper.service.addPreferenceDefinition(new PreferenceDefinition("NUMERIC_CHOICE_FORMAT", group,
                NumericChoiceFormatPreferenceHandler.class.getName(), "value"));
        PreferenceHelper.service.addPreferenceDefinition(new PreferenceDefinition("CHOICE_DISPLAY_FORMAT", group,
                ChoiceDisplayFormatPreferenceHandler.class.getName(), "name"));
        PreferenceHelper.service.setValue("CHOICE_DISPLAY_FORMAT", "number (name)", (WTUser) SessionHelper.getPrincipal());
        OptionsDisplayFormatPreferenceHandler options = new OptionsDisplayFormatPreferenceHandler();
        PreferenceClient client = new PreferenceClient("WINDCHILL");

        List<String> names = new ArrayList<>();
        for (PreferenceDefinition format : options.multiPreferences()) {
            names.add(format.getName());
        }
        assertEquals(List.of("CHOICE_DISPLAY_FORMAT", "NUMERIC_CHOICE_FORMAT", "RULE_AND_EXPRESSION_DISPLAY_FORMAT"), names);

        // Each format of the multi-preference is checked by its own handler.
        for (PreferenceDefinition format : new ArrayList<>(options.multiPreferences()).subList(0, 2)) {
            AbstractPreferenceValueHandler handler = (AbstractPreferenceValueHandler) format.theHandler();
            assertEquals(Boolean.TRUE, handler.validate((Object) "name (number)")[0]);
            assertEquals(UNBALANCED, message(handler.validate((Object) "name) (number")));
        }

        assertEquals("CHOICE_DISPLAY_FORMAT: number (name)\nNUMERIC_CHOICE_FORMAT: value\nRULE_AND_EXPRESSION_DISPLAY_FORMAT: name\n",
                options.getViewGuiComponent(null, client, null).toString());

        AbstractGuiComponent edit = (AbstractGuiComponent) options.getEditGuiComponent(null, client, Collections.emptyList(), null);
        StringWriter html = new StringWriter();
        edit.draw(new PrintWriter(html), new RenderingContext(Locale.ENGLISH));
        assertEquals("<table>"
                + "<tr><td align=left>CHOICE_DISPLAY_FORMAT : </td><td align=left>[name]</td></tr> "
                + "<tr><td align=left>NUMERIC_CHOICE_FORMAT : </td><td align=left>[value]</td></tr> "
                + "<tr><td align=left>RULE_AND_EXPRESSION_DISPLAY_FORMAT : </td><td align=left>[name]</td></tr>"
                + "</table>", html.toString());
    }
}
