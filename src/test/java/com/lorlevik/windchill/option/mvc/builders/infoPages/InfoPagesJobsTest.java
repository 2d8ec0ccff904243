/*
 * Builds one set of option data and, for each of ten model objects in it, asks the host for its
 * info page. It checks which builder served the page and that the page printed a row and ended
 * with the In Work state.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.mvc.builders.OptionScreensTestData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import wt.fc.Persistable;

/** The info page of each option model type, as the host finds its builder by the object's type. */
class InfoPagesJobsTest {

    @Test
    void buildsTheInfoPageOfEachModelType() throws Exception {
        OptionScreensTestData data = new OptionScreensTestData("Mowers");
        // Insertion order checks the pages in a fixed sequence, so a failure always stops at the
        // same first object.
        Map<Persistable, String> pages = new LinkedHashMap<>();
        pages.put(data.option, "OptionInfoPageBuilder");
        pages.put(data.red, "ChoiceInfoBuilder");
        pages.put(data.group, "GroupInfoPageBuilder");
        pages.put(data.include, "MappingsInfoPageBuilder");
        pages.put(data.enable, "EnablesInfoPageBuilder");
        pages.put(data.exclude, "ConstraintsInfoPageBuilder");
        pages.put(data.conditional, "ChoieRuleInfoPageBuilder");
        pages.put(data.alias, "ExpressionAliasInfoPageBuilder");
        pages.put(data.assigned, "AssignedExpressionInfoBuilder");
        pages.put(data.optionSet, "OptionSetInfoPageBuilder");
        for (Map.Entry<Persistable, String> page : pages.entrySet()) {
            String out = host("table infoPage oid=" + oid(page.getKey()));
            // Only the builder's simple name is stored, so the infoPages prefix added here fails
            // any builder served from another package.
            assertTrue(out.contains("infoPages." + page.getValue() + ": JcaInfoConfig"), out);
            assertTrue(out.contains("\n  row 1\n") && out.endsWith("\n    state = In Work\n"), out);
        }
    }
}
