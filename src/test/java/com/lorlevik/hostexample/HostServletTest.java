/*
 * Posts host example command lines to an in-process WebApplication, then calls its
 * autoSuggestSearch controller to check that an option set created and given a choice through
 * /host is the context in which that choice is found. References pass between requests as strings
 * cut out of the response bodies with regular expressions, so each step depends on the text the
 * previous response printed.
 */
package com.lorlevik.hostexample;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ServerTestData;

/** The web application takes the host example's commands, and its controllers read what they made. */
class HostServletTest {

    @Test
    void anOptionSetMadeThroughHostIsWhereAutoSuggestSearchFindsChoices() throws Exception {
        // Test data under the name Kites supplies the product, the options and the choices that
        // the commands refer to.
        ServerTestData d = new ServerTestData("Kites");
        String product = oid(d.product);
        Option color = d.options.get("Color");
        try (WebApplication app = new WebApplication()) {
            // The product is both the target oid and the container; the trailing fly line is an
            // unknown command, and its echo marks the end of the output checked below.
            WebApplication.Response made = app.post("/host", "action filterTemplate.createOptionSet oid=" + product
                    + " ContainerOid=" + product + " createType=" + OptionSet.class.getName() + " name=Deltas\nfly\n");
            assertEquals(200, made.status);
            assertTrue(made.body.endsWith("> fly\nunknown command: fly\n"), made.body);
            // The (?s) flag lets .* span line breaks, so the whole body is reduced to the token
            // after "refresh U", the new set's reference; with no match, replaceAll returns the
            // body unchanged.
            String optionSet = made.body.replaceAll("(?s).*refresh U (\\S+).*", "$1");
            // The selection parameter is keyed by the NmOid form of the Color option and marks Red
            // with selectionStatus true.
            made = app.post("/host", "action filterTemplate.manageChoices oid=" + optionSet
                    + " choiceInfoBeanFactory=manageChoice tableID=choices choices$oids=" + oid(color)
                    + " choices$selectedOptionChoices$" + NmOid.newNmOid(oid(color)) + "={'" + oid(d.choices.get("Red"))
                    + "':{'selectionStatus':true}}");
            // the option set's new iteration, that has the choice
            optionSet = made.body.replaceAll("(?s).*view.jsp\\?oid=(\\S+).*", "$1");

            // Searching for the prefix Re in the set's new iteration is expected to return exactly
            // Red, shown as option=choice.
            String found = app.getPath("/mvc/autoSuggestSearch", "searchText=Re&contextOid=" + optionSet).body;
            JSONArray choices = new JSONObject(found).getJSONArray("searchresult");
            assertEquals(1, choices.length(), found);
            assertEquals("Color=Red", choices.getJSONObject(0).getString("displayName"), found);
        }
    }
}
