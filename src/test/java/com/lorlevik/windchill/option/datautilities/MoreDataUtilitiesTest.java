/*
 * Tests option data utility columns, each picked by its column id, against a Bike fixture. Each
 * test builds a command bean for the object under test, renders the column over one or more
 * objects and compares the resulting strings. The session locale is set to US before any test runs
 * and put back afterwards, so dates and labels render the same on any server. The first test
 * renders the option set's choice rows; the second stores a variant spec whose navigation filter
 * picks Red for Color and renders its choices column.
 */
package com.lorlevik.windchill.option.datautilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.datautilities.DataUtilitiesTest.Bike;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.session.SessionHelper;

/** The option data utilities that DataUtilitiesTest leaves out, found by their column ids. */
class MoreDataUtilitiesTest {

    /**
     * Locale that was in effect before the tests ran, kept so back() can restore it once all tests
     * have finished.
     */
    private static Locale sessionLocale;

    @BeforeAll
    static void inTheUs() throws Exception {
        sessionLocale = SessionHelper.getLocale();
        SessionHelper.setLocale(Locale.US);
    }

    @AfterAll
    static void back() {
        SessionHelper.setLocale(sessionLocale);
    }

    @Test
    void theChoiceColumnsShowTheEffectivityInTheOptionSetTheOptionsDescriptionAndTheType() throws Exception {
        Bike bike = new Bike();
        bike.color.setDescription("Color options");
        PersistenceHelper.manager.modify(bike.color);
        // Rows are sorted by choice name so each position in the expected two-entry lists always
        // refers to the same choice, whatever order the service returns them in.
        Object[] rows = OptionsClientHelper.service.getChoiceInfo(bike.optionSet, null, false).stream()
                .sorted((a, b) -> a.getName().compareTo(b.getName())).toArray();
        NmCommandBean request = bike.request(bike.optionSet);

        assertEquals(List.of("", "2024-03-01"), new Column("choiceStartDate", request).render(rows));
        assertEquals(List.of("", ""), new Column("choiceEndDate", request).render(rows));
        assertEquals(List.of("Color options", "Color options"), new Column("choiceOptionDescription", request).render(rows));
        assertEquals(List.of("Choice", "Choice"), new Column("choiceSoftType", request).render(rows));
    }

    @Test
    void theVariantSpecChoicesColumnGroupsTheSelectedChoicesOfTheSpec() throws Exception {
        Bike bike = new Bike();
        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(bike.optionSet);
        // Keys are option object ids and values are sets of choice ids, both in identifier string
        // form; here Color maps to Red alone. Linked collections keep insertion order.
        Map<String, Set<String>> choiceMap = new LinkedHashMap<>();
        choiceMap.put(id(bike.color), new LinkedHashSet<>(List.of(id(bike.red))));
        filter.setChoiceMap(choiceMap);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(filter));
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-1");
        spec.setName("Red bike");
        spec.setGenericizable(bike.optionSet);
        // The criteria is saved first, and the object returned by the save is what the spec refers
        // to.
        spec.setNavigationCriteria(NavigationCriteriaHelper.service.saveNavigationCriteria(criteria));
        spec.setContainerReference(bike.container);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);

        Column column = new Column("variantSpecChoicesColumn", bike.request(spec));
        // The label and the rendered entries are joined for a single comparison. The expected text
        // is "Choices" + ": " + join(["Color: Red", ""]), so render gives two entries and the
        // second is empty, which leaves the trailing " | ".
        assertEquals("Choices: Color: Red | ", column.label(spec, bike.red) + ": " + String.join(" | ", column.render(spec, bike.red)));
    }

    /**
     * Identifier string form, the same form used for the keys and values of the filter's choice
     * map.
     */
    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
