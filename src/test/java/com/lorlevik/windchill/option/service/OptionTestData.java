/*
 * Test fixtures that store options, choices, option sets and rules through
 * PersistenceHelper.manager and link them through their link classes. Links to choices always
 * target the choice's master, so a choice must be stored before it can be linked. Two helpers turn
 * query results and option set lists into sorted name lists, so assertions do not depend on the
 * order in which rows come back.
 */
package com.lorlevik.windchill.option.service;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.pdmlink.PDMLinkProduct;

/** Options, choices and option sets stored through the model for the tests. */
final class OptionTestData {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private OptionTestData() {
    }

    static Option option(PDMLinkProduct product, String name, OptionDataType type, Group group) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        // The number is the upper-cased name, so "Color" becomes "COLOR".
        option.setNumber(name.toUpperCase());
        option.setOptionDataType(type);
        option.setGroup(group);
        option.setContainer(product);
        // The caller gets the object returned by store, not the local instance.
        return (Option) PersistenceHelper.manager.store(option);
    }

    static Choice choice(PDMLinkProduct product, Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        // The choice copies its option's data type.
        choice.setOptionDataType(option.getOptionDataType());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        // The choice is stored first so that it has a master, which the option link then points
        // to.
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    static OptionSet optionSet(PDMLinkProduct product, String name, Choice... choices) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        // The set is stored before its member links are made; with no choices it stays without
        // members.
        PersistenceHelper.manager.store(optionSet);
        for (Choice choice : choices) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        }
        return optionSet;
    }

    /**
     * Reads one cell from each row, where each row is a Persistable[]. The cell must hold a Choice
     * or the cast fails. The result is exhausted afterwards, and the names are sorted in natural
     * order, so "Red" and "Blue" come out as "Blue", "Red".
     */
    static List<String> names(QueryResult rows, int cell) {
        List<String> names = new ArrayList<>();
        while (rows.hasMoreElements()) {
            names.add(((Choice) ((Persistable[]) rows.nextElement())[cell]).getName());
        }
        names.sort(null);
        return names;
    }

    /**
     * Sorted the same way, so "Road" and "City" come out as "City", "Road".
     */
    static List<String> optionSetNames(List<OptionSet> optionSets) {
        List<String> names = new ArrayList<>();
        for (OptionSet optionSet : optionSets) {
            names.add(optionSet.getName());
        }
        names.sort(null);
        return names;
    }

    /**
     * The same instance is returned, typed as the caller's rule class. The source is applied only
     * to ChoiceMapping instances and ignored otherwise. Each listed choice is linked through its
     * master after the rule is stored.
     */
    static <T extends ChoiceRule> T rule(T rule, PDMLinkProduct product, String number, Choice source, Choice... choices)
            throws Exception {
        rule.setNumber(number);
        rule.setContainer(product);
        if (rule instanceof ChoiceMapping) {
            ((ChoiceMapping) rule).setSourceChoice(source);
        }
        PersistenceHelper.manager.store(rule);
        for (Choice choice : choices) {
            PersistenceHelper.manager.store(ChoiceMappableChoiceLink.newChoiceMappableChoiceLink(rule,
                    (ChoiceMaster) choice.getMaster()));
        }
        return rule;
    }

    /**
     * Gathers the rules into a WTSet for the service's add and revert calls; passing the same rule
     * twice yields a single entry.
     */
    static WTSet rules(ChoiceRule... rules) {
        WTSet set = new WTHashSet();
        for (ChoiceRule rule : rules) {
            set.add(rule);
        }
        return set;
    }
}
