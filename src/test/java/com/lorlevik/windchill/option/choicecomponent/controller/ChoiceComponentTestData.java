package com.lorlevik.windchill.option.choicecomponent.controller;

import static com.lorlevik.hostexample.HostExampleRun.host;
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
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;

import java.util.HashMap;
import java.util.Map;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.collections.WTHashSet;
import wt.pdmlink.PDMLinkProduct;

/**
 * A product with options Color (Red, Blue), Size (Small, Large; single choice), Roof (Open, Closed)
 * and Trim (Basic, Sport; required), and an option set of all their choices, stored through the
 * model; local rules are saved through the rule service.
 */
public final class ChoiceComponentTestData {

    public final PDMLinkProduct product;
    public final OptionSet optionSet;
    public final Map<String, Choice> choices = new HashMap<String, Choice>();
    public final Map<String, Option> options = new HashMap<String, Option>();

    public ChoiceComponentTestData() throws Exception {
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Product " + System.nanoTime()));
        optionSet = new OptionSet();
        optionSet.setName("Options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        option("Color", false, false, "Red", "Blue");
        option("Size", true, false, "Small", "Large");
        option("Roof", false, false, "Open", "Closed");
        option("Trim", false, true, "Basic", "Sport");
    }

    private void option(String name, boolean singleChoice, boolean required, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber(name.toUpperCase());
        option.setSingleChoiceSelection(singleChoice);
        option.setRequiredOption(required);
        option.setContainer(product);
        options.put(name, (Option) PersistenceHelper.manager.store(option));
        for (String choiceName : choiceNames) {
            Choice choice = new Choice();
            choice.setName(choiceName);
            choice.setNumber(choiceName.toUpperCase());
            choice.setContainer(product);
            PersistenceHelper.manager.store(choice);
            PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
            choices.put(choiceName, choice);
        }
    }

    /** The object identifier string of the choice, as the engine names choices. */
    public String id(String name) {
        return PersistenceHelper.getObjectIdentifier(choices.get(name)).getStringValue();
    }

    public String optionSetOid() throws Exception {
        return new ReferenceFactory().getReferenceString(optionSet);
    }

    private WTHashSet targets(String... names) {
        WTHashSet set = new WTHashSet();
        for (String name : names) {
            set.add(choices.get(name));
        }
        return set;
    }

    private <T extends ChoiceRule> T prepare(T rule, String number) throws Exception {
        rule.setNumber(number);
        rule.setLocal(true);
        rule.setContainer(product);
        return rule;
    }

    public ChoiceMapping include(String number, String source, String... targets) throws Exception {
        ChoiceMapping rule = prepare(new ChoiceMapping(), number);
        rule.setSourceChoice(choices.get(source));
        ChoiceRuleHelper.service.saveIncludeRule(rule, optionSet, targets(targets));
        return rule;
    }

    public void enable(String number, String source, String... targets) throws Exception {
        ChoiceEnable rule = prepare(new ChoiceEnable(), number);
        rule.setSourceChoice(choices.get(source));
        ChoiceRuleHelper.service.saveEnableRule(rule, optionSet, targets(targets));
    }

    public void exclude(String number, String... names) throws Exception {
        ChoiceRuleHelper.service.saveExcludeRule(prepare(new ChoiceConstraint(), number), optionSet, targets(names));
    }
}
