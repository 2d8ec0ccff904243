/*
 * Checks three option controllers over HTTP through one web application, started for the whole
 * class and registered as a JUnit extension. The resource bundle path must answer a bundle as a
 * JSON object, or an empty object for names it does not serve. The rule member action list must
 * answer the actions with display names and action names. The auto-suggest search must find
 * choices by choice or option name, limited to the option set given as context. Each request is a
 * GET through the application's getPath, with a path, a query string and optionally a header name
 * and value.
 */
package com.lorlevik.windchill.option.mvc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.lorlevik.ddl.servlet.WebApplication;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.pdmlink.PDMLinkProduct;

/** The controllers over HTTP, through the dispatcher of the web application. */
class ControllersOverHttpTest {

    @RegisterExtension
    static final WebApplication app = WebApplication.started();

    @Test
    void resourceBundleControllerAnswersTheBundleAsJson() throws Exception {
        // The query names the bundle, and the Accept-Language header asks for the en-US texts
        // checked below.
        WebApplication.Response rsp = app.getPath("/mvc/resourceBundle",
                "resource=com.lorlevik.windchill.option.mvc.controller.autoSuggestResource", "Accept-Language", "en-US");
        assertEquals(200, rsp.status);
        JSONObject bundle = new JSONObject(rsp.body);
        // The bundle answers all eight keys; two texts are checked, one of them with a {0}
        // placeholder kept as it is.
        assertEquals(8, bundle.length());
        assertEquals("Name", bundle.getString("LBL_NAME"));
        assertEquals("Item \"{0}\" not found", bundle.getString("MSG_NOTFOUND"));

        // An unknown bundle name and a bundle name from another package are both answered with an
        // empty JSON object; the body is trimmed before the comparison.
        assertEquals("{}", app.getPath("/mvc/resourceBundle", "resource=no.such.Bundle").body.trim());
        assertEquals("{}", app.getPath("/mvc/resourceBundle", "resource=com.lorlevik.ddl.servlet.speced.xmlengineservlet").body.trim());
    }

    @Test
    void ruleMemberActionListAnswersTheActionsButMutuallyExclusive() throws Exception {
        // No query string; the header asks for English display names.
        WebApplication.Response rsp = app.getPath("/mvc/ruleMemberActionList", null, "Accept-Language", "en");
        assertEquals(200, rsp.status);
        // Compared as lists of maps, so key order and JSON quoting do not matter while the order
        // of the two actions does.
        assertEquals(new JSONArray("[{displayName:'Select',action:'SELECT'},{displayName:'Disable Other Choices',action:'DISABLE_SIB'}]").toList(),
                new JSONArray(rsp.body).toList());
    }

    @Test
    void autoSuggestSearchFindsChoicesByChoiceOrOptionNameInAnOptionSet() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Bikes"));
        // Options Tint and Size: "Ro" matches the choices Rouge and Royal, and "Ti" matches option
        // Tint.
        Option color = option(product, "Tint");
        Option size = option(product, "Size");
        Choice red = choice(product, color, "Rouge");
        Choice blue = choice(product, color, "Azure");
        // Royal is left out of the option set, so the search for "Ro" must drop it and keep only
        // Rouge.
        choice(product, size, "Royal");
        OptionSet road = new OptionSet();
        road.setName("Road");
        road.setContainer(product);
        PersistenceHelper.manager.store(road);
        for (Choice choice : new Choice[] { red, blue }) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(road, choice));
        }
        // The option set's reference string is sent as the contextOid that limits the search.
        String context = new ReferenceFactory().getReferenceString(road);

        assertEquals(List.of("Tint=Rouge in Bikes"), suggestions("Ro", context));
        // "Ti*" matches option Tint's name, so both of its choices are returned, sorted.
        assertEquals(List.of("Tint=Azure in Bikes", "Tint=Rouge in Bikes"), suggestions("Ti*", context));
    }

    private static List<String> suggestions(String text, String context) throws Exception {
        // The search text and context are put into the query as they are, without URL encoding,
        // and the status must be 200.
        WebApplication.Response rsp = app.getPath("/mvc/autoSuggestSearch", "searchText=" + text + "&contextOid=" + context);
        assertEquals(200, rsp.status);
        List<String> found = new ArrayList<>();
        for (Object entry : new JSONObject(rsp.body).getJSONArray("searchresult")) {
            JSONObject suggestion = (JSONObject) entry;
            // Each result is turned into displayName plus " in " plus containerName, for example
            // "Tint=Rouge in Bikes".
            found.add(suggestion.getString("displayName") + " in " + suggestion.getString("containerName"));
        }
        // Sorted so that the order of the search results does not matter.
        found.sort(null);
        return found;
    }

    private static Option option(PDMLinkProduct product, String name) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber(name.toUpperCase());
        option.setContainer(product);
        return (Option) PersistenceHelper.manager.store(option);
    }

    private static Choice choice(PDMLinkProduct product, Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }
}
