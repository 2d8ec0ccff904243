/*
 * Builds a fresh product for one test, stores two options with four choices in it, and offers
 * factory methods that add groups, options, option sets, rules and parts to that product. The
 * constructor stores the product first, because every later object gets it as container. The
 * option and choice maps keep insertion order and are keyed by name, so tests fetch objects as
 * choices.get("Red"). Rules are numbered and scoped by prepare, then saved through
 * ChoiceRuleHelper with their member choices gathered by choices(String...).
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/**
 * A fresh product with the options Color (Red, Blue; in the group Exterior) and Size (Small,
 * Large), stored through the model classes, and rules, option sets and parts made through the
 * services.
 */
public class ServerTestData {

    public final PDMLinkProduct product;
    public final WTContainerRef containerRef;
    public final Group exterior;
    /**
     * Keyed by option name, in insertion order; the constructor adds Color, then Size.
     */
    public final Map<String, Option> options = new LinkedHashMap<String, Option>();
    /**
     * Keyed by choice name alone. A later option that reuses a name, such as Paint with Red,
     * replaces the earlier entry.
     */
    public final Map<String, Choice> choices = new LinkedHashMap<String, Choice>();

    public ServerTestData(String productName) throws Exception {
        // Keeps the object returned by store as the product that every later object names as its
        // container.
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(productName));
        containerRef = WTContainerRef.newWTContainerRef(product);
        // exterior is set before option uses it; Size gets no group.
        exterior = group("Exterior");
        option("Color", exterior, "Red", "Blue");
        option("Size", null, "Small", "Large");
    }

    public Group group(String name) throws Exception {
        Group group = Group.newGroup(name);
        group.setContainer(product);
        return (Group) PersistenceHelper.manager.store(group);
    }

    public Option option(String name, Group group, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        // The number is the upper-cased name: Color becomes COLOR.
        option.setNumber(name.toUpperCase());
        option.setGroup(group);
        option.setContainer(product);
        PersistenceHelper.manager.store(option);
        for (String choiceName : choiceNames) {
            Choice choice = new Choice();
            choice.setName(choiceName);
            choice.setNumber(choiceName.toUpperCase());
            choice.setContainer(product);
            // Each choice is stored before the link that refers to it. The link joins the option
            // to the choice's master, not to the choice itself.
            PersistenceHelper.manager.store(choice);
            PersistenceHelper.manager.store(
                    OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            choices.put(choiceName, choice);
        }
        options.put(name, option);
        return option;
    }

    /** An option set with all four choices. */
    public OptionSet optionSet(String name, boolean explicitRuleMembership) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        optionSet.setUseExplicitChoiceRuleMembership(explicitRuleMembership);
        PersistenceHelper.manager.store(optionSet);
        // Links each choice in the map at call time. With the constructor's data that is Red,
        // Blue, Small and Large, but options added earlier also contribute theirs.
        for (Choice choice : choices.values()) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        }
        return optionSet;
    }

    /**
     * Gathers the named choices for the rule services' member arguments. A name missing from the
     * map passes null to add.
     */
    public WTHashSet choices(String... names) {
        WTHashSet set = new WTHashSet();
        for (String name : names) {
            set.add(choices.get(name));
        }
        return set;
    }

    /** An include rule of the source choice, local to the option set when one is given. */
    public ChoiceMapping include(String number, String source, OptionSet local, String... targets) throws Exception {
        ChoiceMapping rule = new ChoiceMapping();
        rule.setSourceChoice(choices.get(source));
        // The same option set goes to prepare, which marks the rule local, and to the save, which
        // receives it as the local set.
        return ChoiceRuleHelper.service.saveIncludeRule(prepare(rule, number, local), local, choices(targets));
    }

    public ChoiceEnable enable(String number, String source, OptionSet local, String... targets) throws Exception {
        ChoiceEnable rule = new ChoiceEnable();
        rule.setSourceChoice(choices.get(source));
        return ChoiceRuleHelper.service.saveEnableRule(prepare(rule, number, local), local, choices(targets));
    }

    public ChoiceRule exclude(String number, OptionSet local, String... members) throws Exception {
        // An exclude has no source choice; every named choice is a member.
        return ChoiceRuleHelper.service.saveExcludeRule(prepare(new ChoiceConstraint(), number, local), local,
                choices(members));
    }

    /** A conditional rule: when the expression holds, the target is selected. */
    public ChoiceRule conditional(String number, OptionSet local, String expression, String target) throws Exception {
        // The expression becomes a single OR term, and the one action selects the master of the
        // target choice.
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR(expression, null);
        RuleActionData select = new RuleActionData(RuleMemberAction.SELECT,
                Set.<RuleMember>of((ChoiceMaster) choices.get(target).getMaster()));
        return ChoiceRuleHelper.service.saveChoiceRule(prepare(ChoiceRule.newChoiceRule(), number, local), local, data,
                List.of(select));
    }

    /**
     * Sets the number, a local flag that is true exactly when an option set is given, and the
     * product as container. It stores nothing and returns the same rule so the call can sit inside
     * a save.
     */
    private <T extends ChoiceRule> T prepare(T rule, String number, OptionSet local) throws Exception {
        rule.setNumber(number);
        rule.setLocal(local != null);
        rule.setContainer(product);
        return rule;
    }

    public WTPart part(String number) throws Exception {
        // The part name is built from the number: P-7 gives "Part P-7".
        WTPart part = WTPart.newWTPart(number, "Part " + number);
        part.setContainer(product);
        return (WTPart) PersistenceHelper.manager.store(part);
    }

    public static ObjectReference ref(Persistable object) {
        return ObjectReference.newObjectReference(object);
    }
}
