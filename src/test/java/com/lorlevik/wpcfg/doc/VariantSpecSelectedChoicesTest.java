/*
 * Builds a product with an option set, two options and three choices, and links each choice to its
 * option. It then saves navigation criteria whose option filter picks Red for Color and Large for
 * Size. A variant spec stored over that option set and criteria should read back exactly the
 * picked choices, and the criteria should lead back to the spec. Blue is linked to Color but never
 * picked, so its absence shows the selected choices come from the filter's choice map, not from
 * the option links alone.
 */
package com.lorlevik.wpcfg.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.inf.container.WTContainerRef;
import wt.pdmlink.PDMLinkProduct;

class VariantSpecSelectedChoicesTest {

    @Test
    void aStoredSpecReadsTheSelectedChoicesOfItsOptionFilter() throws Exception {
        // The product is stored first, so the reference points at a persisted container that the
        // option set, options, choices and spec all share.
        WTContainerRef container = WTContainerRef.newWTContainerRef(
                (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Spec product")));
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Spec options");
        optionSet.setContainerReference(container);
        PersistenceHelper.manager.store(optionSet);
        Option color = option(container, "Color");
        Choice red = choice(container, "Red");
        Choice blue = choice(container, "Blue");
        Option size = option(container, "Size");
        Choice large = choice(container, "Large");
        // A stored filter keeps its choices as choice links, read back by the choices' options.
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(color, (ChoiceMaster) red.getMaster()));
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(color, (ChoiceMaster) blue.getMaster()));
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(size, (ChoiceMaster) large.getMaster()));

        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(optionSet);
        Map<String, Set<String>> choiceMap = new LinkedHashMap<>();
        // The choice map is keyed by option object id, with a set of choice ids, both in the form
        // id() gives; Color maps only to Red.
        choiceMap.put(id(color), new LinkedHashSet<>(List.of(id(red))));
        choiceMap.put(id(size), new LinkedHashSet<>(List.of(id(large))));
        filter.setChoiceMap(choiceMap);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        // The criteria get a generated name before they are saved.
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(filter));
        // The saved criteria are reassigned so that the spec below refers to the stored object.
        criteria = NavigationCriteriaHelper.service.saveNavigationCriteria(criteria);

        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-1");
        spec.setName("Red large");
        spec.setGenericizable(optionSet);
        spec.setNavigationCriteria(criteria);
        spec.setContainerReference(container);
        spec = (VariantSpec) PersistenceHelper.manager.store(spec);

        // Collected into a set, so the test does not depend on the order of the query result.
        Set<Object> selected = new HashSet<>();
        for (QueryResult choices = DocHelper.service.getSelectedChoices(spec); choices.hasMoreElements();) {
            selected.add(choices.nextElement());
        }
        assertEquals(Set.of(red, large), selected);
        // The lookup runs the other way, from the saved criteria to the spec that holds them.
        assertEquals(spec, DocHelper.service.getVariantSpec(criteria));
    }

    private static Option option(WTContainerRef container, String name) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        // Numbers are the name with a prefix, for example "O-Color"; choices use "CH-".
        option.setNumber("O-" + name);
        option.setContainerReference(container);
        return (Option) PersistenceHelper.manager.store(option);
    }

    private static Choice choice(WTContainerRef container, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber("CH-" + name);
        choice.setContainerReference(container);
        return (Choice) PersistenceHelper.manager.store(choice);
    }

    private static String id(Persistable object) {
        // The identifier's string value, which is the form the choice map holds.
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
