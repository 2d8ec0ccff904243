package com.lorlevik.windchill.option.server;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rows an action adds to a create choice table, made by the table's registered inflator. */
class ChoiceInflatorTest {

    @Test
    void addedChoiceRowsBecomeNewRowsOfTheTablesType() throws Exception {
        String out = host("action choice.addChoiceRows tableID=option.mvc.createChoicetable type=com.lorlevik.windchill.option.model.Choice");
        assertEquals(5, out.split("\n  row NewRowObjectBean choice_", -1).length - 1, out);
        assertTrue(out.startsWith("> action choice.addChoiceRows"), out);
    }
}
