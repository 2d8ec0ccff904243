/*
 * Stores a product with a group, two options, three choices and two option sets, then reads them
 * back through the options service and the helpers around it. It covers choice queries by option
 * and by option set, grouping query rows by option, numeric choices with units, and the lookups
 * from a choice to its option and option sets. Names are compared after sorting, so query order
 * does not matter.
 */
package com.lorlevik.windchill.option.service;

import static com.lorlevik.windchill.option.service.OptionTestData.choice;
import static com.lorlevik.windchill.option.service.OptionTestData.names;
import static com.lorlevik.windchill.option.service.OptionTestData.option;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSet;
import static com.lorlevik.windchill.option.service.OptionTestData.optionSetNames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;

import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.inf.container.WTContainerRef;
import wt.pdmlink.PDMLinkProduct;
import wt.units.dbService.UnitCache;

/** Option sets, options, groups and choices written through the model and read back through the options service. */
class OptionServiceReadTest {

    @Test
    void readsBackChoicesOptionsAndOptionSets() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Bikes"));
        WTContainerRef containerRef = WTContainerRef.newWTContainerRef(product);
        Group group = Group.newGroup("Frame");
        group.setContainer(product);
        // The group is stored in the product so that the Color option can carry its name.
        PersistenceHelper.manager.store(group);

        Option color = option(product, "Color", OptionDataType.STRING, group);
        Option length = option(product, "Length", OptionDataType.NUMERIC, null);
        length.setQom(UnitCache.getUnitCache().getQuantityOfMeasure("Length"));
        // The option was already stored by the helper, so the quantity of measure set afterwards
        // needs a modify.
        PersistenceHelper.manager.modify(length);
        Choice red = choice(product, color, "Red");
        Choice blue = choice(product, color, "Blue");
        Choice twelve = choice(product, length, "L12");
        twelve.setQom(length.getQom());
        // The choice shares its option's quantity of measure, and "12.5" is parsed with Locale.US
        // in the option's display unit; the assertions below expect this to show as "12.5 m".
        twelve.setNumericValue("12.5", OptionUtility.getDisplayUnit(length), Locale.US);

        OptionSet city = optionSet(product, "City", red, twelve);
        OptionSet road = optionSet(product, "Road", red, blue);

        OptionService service = OptionHelper.service;
        QueryResult colorChoices = PersistenceHelper.manager.find(
                service.getChoicesSpec(ObjectReference.newObjectReference(color), null, null, false, true));
        assertEquals(List.of("Blue", "Red"), names(colorChoices, 0));
        assertEquals("12.5 m", twelve.getNumericDisplayValue());
        assertEquals("m", OptionUtility.getDisplayUnit(twelve));

        QueryResult cityRows = service.getChoices(city, null, true);
        // City holds Red and L12, so both come back as rows, with the choice in cell 0.
        assertEquals(List.of("L12", "Red"), names(cityRows, 0));
        // The lightweight spec returns a choice paired with its option in each row, and
        // processChoiceOptionResult groups the rows by option. Both of Road's choices belong to
        // Color, which gives one key holding two entries.
        Map<Object, List> byOption = OptionHelper.processChoiceOptionResult(PersistenceHelper.manager.find(service
                .getChoicesSpec(null, ObjectReference.newObjectReference(road), null, false, true,
                        OptionHelper.getLightweightChoiceOptionSpec())));
        assertEquals(1, byOption.size());
        assertEquals(2, byOption.get(color).size());

        assertSame(color, service.getOptionForChoice(blue));
        assertEquals("Frame", service.getOptionForChoice(red).getGroupName());
        assertSame(length, service.getOptionForChoice(twelve));
        // Red is a member of both sets, while L12 belongs only to City.
        assertEquals(List.of("City", "Road"), optionSetNames(service.getOptionSetFromChoice(red)));
        assertEquals(List.of("City"), optionSetNames(service.getOptionSetFromChoice(twelve)));
        List<OptionSet> listed = new ArrayList<>();
        // The query result is drained element by element into a list so it can be sorted by name.
        for (QueryResult sets = service.listOptionSets(containerRef); sets.hasMoreElements();) {
            listed.add((OptionSet) sets.nextElement());
        }
        assertEquals(List.of("City", "Road"), optionSetNames(listed));
    }
}
