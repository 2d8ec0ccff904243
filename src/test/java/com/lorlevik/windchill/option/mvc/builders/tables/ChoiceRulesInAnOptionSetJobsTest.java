/*
 * Checks that the choice rules table of a choice, opened while an option set is managed, lists the
 * global rules plus only that option set's local rules. The test stores a product "Scooters", two
 * options with three choices, and two option sets that each hold all three choices. It then saves
 * three include rules that all target Big: one global, one local to City and one local to Sport.
 * The helpers read the shared product field as the container, so it has to be stored before any of
 * them run. The host example builds the table, and the rule numbers are read back from its printed
 * output.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import static com.lorlevik.hostexample.HostExampleRun.host;
import static com.lorlevik.hostexample.HostExampleRun.oid;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.pdmlink.PDMLinkProduct;

/** The choice rules table of a choice opened in the options manager of an option set. */
class ChoiceRulesInAnOptionSetJobsTest {

    /**
     * Container of every object the helpers create; it is assigned at the start of the test, and
     * helpers called before that would give their objects a null container.
     */
    private PDMLinkProduct product;

    @Test
    void inAnOptionSetTheChoiceShowsTheGlobalRulesAndOnlyThatOptionSetsLocalRules() throws Exception {
        // Stored first because each helper below sets this product as its object's container.
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Scooters"));
        Option color = option("Color");
        Choice red = choice(color, "Red");
        Choice blue = choice(color, "Blue");
        Choice big = choice(option("Size"), "Big");
        OptionSet city = optionSet("City", red, blue, big);
        OptionSet sport = optionSet("Sport", red, blue, big);
        // A null option set makes INC-1 global, since include sets the local flag from whether an
        // option set was given.
        include("INC-1", red, null, big);
        include("INC-CITY", blue, city, big);
        include("INC-SPORT", blue, sport, big);

        // The table command names the choice whose rules are listed (Big, the target of all three
        // rules) and the product as the container.
        String table = "table choice.mvc.choicerules oid=" + oid(big) + " ContainerOid=" + oid(product);
        // The context value "optionset$manage$" plus City's oid selects City, so INC-SPORT, local
        // to Sport, must be left out; the expected list is in sorted order because numbers sorts
        // its result.
        assertEquals(List.of("INC-1", "INC-CITY"), numbers(host(table + " context=optionset$manage$" + oid(city))));
    }

    private Option option(String name) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setContainer(product);
        return (Option) PersistenceHelper.manager.store(option);
    }

    /**
     * The number is the upper-cased name ("Red" gives "RED"); the choice is stored before the link
     * so that its master exists for the link to the option.
     */
    private Choice choice(Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    /**
     * Every given choice is linked as a member, so each rule's source and target belong to both
     * option sets here.
     */
    private OptionSet optionSet(String name, Choice... members) throws Exception {
        OptionSet set = new OptionSet();
        set.setName(name);
        set.setContainer(product);
        PersistenceHelper.manager.store(set);
        for (Choice member : members) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(set, member));
        }
        return set;
    }

    /**
     * Builds an include rule from one source choice to a one-element target set and saves it
     * through the rule service, local to the given option set or global when it is null.
     */
    private void include(String number, Choice source, OptionSet local, Choice target) throws Exception {
        ChoiceMapping rule = new ChoiceMapping();
        rule.setNumber(number);
        rule.setContainer(product);
        rule.setSourceChoice(source);
        rule.setLocal(local != null);
        WTHashSet targets = new WTHashSet();
        targets.add(target);
        ChoiceRuleHelper.service.saveIncludeRule(rule, local, targets);
    }

    /** The rule numbers the table lists, in order of number. */
    private static List<String> numbers(String out) {
        List<String> numbers = new ArrayList<>();
        // Multiline mode lets ^ and $ match each printed line; only lines made of indentation,
        // then exactly "number = ", are taken, and the rest of the line is captured.
        Matcher m = Pattern.compile("(?m)^ +number = (.*)$").matcher(out);
        while (m.find()) {
            numbers.add(m.group(1));
        }
        // A null comparator sorts in natural order, so the check does not depend on row order;
        // "INC-1" sorts before "INC-CITY" because '1' comes before 'C'.
        numbers.sort(null);
        return numbers;
    }
}
