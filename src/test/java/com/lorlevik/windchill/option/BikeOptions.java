/*
 * Builds option test data in one product: the product is stored and wrapped in a container
 * reference, an option set is stored in it, and then for each of two options the option, its
 * choices, a link from the option to each choice's master and a membership link from each choice
 * to the set are stored. The two maps give callers the stored choices and their options by choice
 * name.
 */
package com.lorlevik.windchill.option;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;

import wt.fc.PersistenceHelper;
import wt.inf.container.WTContainerRef;
import wt.pdmlink.PDMLinkProduct;

/** A product of the name with the option set "&lt;name&gt; options" of Color {Red, Blue} and Size {Small, Large}. */
public class BikeOptions {

    /**
     * Reference to the stored product, used as the container of the set, the options and the
     * choices.
     */
    public final WTContainerRef container;
    public final OptionSet optionSet;
    /**
     * Insertion order is kept, so iteration follows Red, Blue, Small, Large.
     */
    public final Map<String, Choice> choices = new LinkedHashMap<>();
    /** The option of each choice, by the choice's name. */
    public final Map<String, Option> options = new HashMap<>();

    /**
     * The container is created before anything is placed in it, and the set before any choice is
     * linked to it.
     */
    public BikeOptions(String name) throws Exception {
        container = WTContainerRef.newWTContainerRef(
                (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(name)));
        optionSet = new OptionSet();
        optionSet.setName(name + " options");
        optionSet.setContainerReference(container);
        // store's result is not kept; optionSet stays the instance passed in, and the member links
        // use that instance.
        PersistenceHelper.manager.store(optionSet);
        option("Color", "Red", "Blue");
        option("Size", "Small", "Large");
    }

    /**
     * Numbers get O- and CH- prefixes on the names, so Color is numbered O-Color and Red CH-Red.
     */
    private void option(String name, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber("O-" + name);
        option.setContainerReference(container);
        PersistenceHelper.manager.store(option);
        for (String choiceName : choiceNames) {
            Choice choice = new Choice();
            choice.setName(choiceName);
            choice.setNumber("CH-" + choiceName);
            choice.setContainerReference(container);
            PersistenceHelper.manager.store(choice);
            // The option links to the choice's master, while the set's member link below points at
            // the choice itself.
            PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option,
                    (ChoiceMaster) choice.getMaster()));
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
            choices.put(choiceName, choice);
            // Each choice maps to the option it was made under, so options.get("Red") is the Color
            // option.
            options.put(choiceName, option);
        }
    }
}
