/*
 * Builds the product, options, choices and member links the rule tests run against, storing each
 * through PersistenceHelper.manager, and makes unsaved rules for that product. The constructor
 * stores the product, then the option set, then each option with its choices, and finally links
 * every choice to the option set. Choices are kept by name in insertion order. The rule factories
 * go through prepare for the number, local flag and container, and saving is left to
 * ChoiceRuleHelper.service in the tests.
 */
package com.lorlevik.windchill.option.rule;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import java.util.LinkedHashMap;
import java.util.Map;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainer;
import wt.pdmlink.PDMLinkProduct;

/**
 * A fresh product with options Color (Red, Blue) and Size (Small, Large) and an option set with
 * all four choices, stored through the model classes; and new, unsaved rules of that product.
 */
class RuleTestData {

    final WTContainer product;
    final OptionSet optionSet;
    final Map<String, Choice> choices = new LinkedHashMap<String, Choice>();

    RuleTestData() throws Exception {
        // The nanoTime suffix gives each instance a product of its own name, so test data does not
        // collide across runs.
        product = (WTContainer) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Product " + System.nanoTime()));
        // The option set is stored before any choice exists, so its members are added only after
        // both options are built.
        optionSet = newOptionSet("Options");
        option("Color", "Red", "Blue");
        option("Size", "Small", "Large");
        // The LinkedHashMap yields Red, Blue, Small, Large, so all four choices become members.
        for (Choice choice : choices.values()) {
            addMember(optionSet, choice);
        }
    }

    OptionSet newOptionSet(String name) throws Exception {
        OptionSet set = new OptionSet();
        set.setName(name);
        set.setContainer(product);
        return (OptionSet) PersistenceHelper.manager.store(set);
    }

    void addMember(OptionSet set, Choice choice) throws Exception {
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(set, choice));
    }

    private void option(String name, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        // The number is the upper-cased name, for example "Color" gives "COLOR".
        option.setNumber(name.toUpperCase());
        option.setContainer(product);
        PersistenceHelper.manager.store(option);
        for (String choiceName : choiceNames) {
            Choice choice = new Choice();
            choice.setName(choiceName);
            choice.setNumber(choiceName.toUpperCase());
            choice.setContainer(product);
            // The choice is stored before the link to its master is made.
            PersistenceHelper.manager.store(choice);
            PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            choices.put(choiceName, choice);
        }
    }

    Choice choice(String name) {
        // An unknown name gives null.
        return choices.get(name);
    }

    /** The choices as the rule forms pass them. */
    WTHashSet targets(String... names) {
        // Because this is a set, a name listed twice yields its choice once.
        WTHashSet set = new WTHashSet();
        for (String name : names) {
            set.add(choice(name));
        }
        return set;
    }

    ChoiceMapping include(String number, String source, boolean local) throws Exception {
        ChoiceMapping rule = new ChoiceMapping();
        rule.setSourceChoice(choice(source));
        return prepare(rule, number, local);
    }

    ChoiceEnable enable(String number, String source, boolean local) throws Exception {
        ChoiceEnable rule = new ChoiceEnable();
        rule.setSourceChoice(choice(source));
        return prepare(rule, number, local);
    }

    /**
     * An exclude rule has no source choice; the choices it acts on are passed only when it is
     * saved.
     */
    ChoiceConstraint exclude(String number, boolean local) throws Exception {
        return prepare(new ChoiceConstraint(), number, local);
    }

    ChoiceRule conditional(String number, boolean local) throws Exception {
        return prepare(ChoiceRule.newChoiceRule(), number, local);
    }

    /**
     * The rule is returned unstored, and the same object is handed back typed as its own class.
     */
    private <T extends ChoiceRule> T prepare(T rule, String number, boolean local) throws Exception {
        rule.setNumber(number);
        rule.setLocal(local);
        rule.setContainer(product);
        return rule;
    }

    /** The object identifier string of the choice, as the rule beans name members. */
    String id(String name) {
        return PersistenceHelper.getObjectIdentifier(choice(name)).getStringValue();
    }
}
