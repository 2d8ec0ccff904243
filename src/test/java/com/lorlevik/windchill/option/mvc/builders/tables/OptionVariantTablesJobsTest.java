/*
 * Checks that the choices table of a variant spec and the one of a variant made from it both show
 * the single choice its filter selects. The test stores a product with option Color, choices Red
 * and Blue in one option set, and a navigation filter on that set that maps Color to Red only. The
 * filter is saved, put into saved navigation criteria, and given to a variant spec over the option
 * set. A variant part is then linked to the spec. Both tables are built with the table and cells
 * helpers of the option tables test, and each must list Red of Color and not Blue.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import static com.lorlevik.windchill.option.mvc.builders.tables.OptionTablesJobsTest.cells;
import static com.lorlevik.windchill.option.mvc.builders.tables.OptionTablesJobsTest.set;
import static com.lorlevik.windchill.option.mvc.builders.tables.OptionTablesJobsTest.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.filter.ATONavigationFilterHelper;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.generic.GenericType;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/** The choices tables of a variant spec and of a variant made from it, through the host example. */
class OptionVariantTablesJobsTest {

    @Test
    void choicesOfAVariantSpecAndOfItsVariant() throws Exception {
        PDMLinkProduct product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Vans"));
        Option color = Option.newOption();
        color.setName("Color");
        color.setNumber("COLOR");
        color.setContainer(product);
        PersistenceHelper.manager.store(color);
        OptionSet optionSet = new OptionSet();
        optionSet.setName("Van options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        // Blue is stored as a second member so that the tables must leave out a choice the filter
        // does not select.
        Choice red = choice(product, color, optionSet, "Red");
        choice(product, color, optionSet, "Blue");

        ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();
        filter.setOptionSet(optionSet);
        // The choice map is keyed by the option's identifier string and holds the identifier
        // strings of the selected choices; here Color maps to Red alone.
        filter.setChoiceMap(Map.of(id(color), Set.of(id(red))));
        // The filter is replaced by the saved one that the service returns, and that saved filter
        // goes into the criteria.
        filter = ATONavigationFilterHelper.service.saveATONavigationFilter(filter, set(red), null);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        // The criteria get a name generated by the doc service before they are saved.
        criteria.setName(DocHelper.service.autogenerateNavigationCriteriaName());
        criteria.setFilters(List.of(filter));
        VariantSpec spec = VariantSpec.newVariantSpec();
        spec.setNumber("VS-1");
        spec.setName("Red van");
        spec.setGenericizable(optionSet);
        // The criteria are saved before they are set on the spec, which is then stored in the
        // product.
        spec.setNavigationCriteria(NavigationCriteriaHelper.service.saveNavigationCriteria(criteria));
        spec.setContainer(product);
        PersistenceHelper.manager.store(spec);
        WTPart variant = WTPart.newWTPart("V-1", "Red van");
        // Marks the part as a variant; the link below ties it to the spec as its role B object.
        variant.setGenericType(GenericType.VARIANT);
        variant.setContainer(product);
        PersistenceHelper.manager.store(variant);
        VariantSpecVariantLink link = new VariantSpecVariantLink();
        link.setRoleAObject(spec);
        link.setRoleBObject(variant);
        PersistenceHelper.manager.save(link);

        // The container is passed explicitly because the two-argument table overload would use the
        // option tables test's static product, which only that class's @BeforeAll sets.
        for (String out : new String[] { table("variantspec.choices", spec, product), table("variant.choices", variant, product) }) {
            assertEquals(List.of("Red"), cells(out, "name"), out);
            assertEquals(List.of("Color"), cells(out, "choiceOption"), out);
        }
    }

    /**
     * Stores the choice, ties its master to the option and makes the choice a member of the option
     * set.
     */
    private static Choice choice(PDMLinkProduct product, Option option, OptionSet optionSet, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        return choice;
    }

    /**
     * The object's identifier as a string, the form the filter's choice map uses.
     */
    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
