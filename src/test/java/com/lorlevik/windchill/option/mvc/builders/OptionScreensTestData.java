/*
 * Creates, in a new product named by the caller, one connected set of option data for the screen
 * tests to read: an option with two choices, an option set holding both, four kinds of choice
 * rule, a part with an assigned expression, and an expression alias. The constructor stores
 * objects in dependency order, because each later object points at the product, the option, the
 * choices or the option set stored before it. The private helpers fill in shared fields. part
 * stays public so tests can add more parts to the same product.
 */
package com.lorlevik.windchill.option.mvc.builders;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;

import java.util.List;
import java.util.Set;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;

/**
 * A fresh product with the option Color (Red, Blue; in the group Exterior), an option set of both
 * choices, an include, an enable, an exclude and a conditional rule, a part with an independent
 * expression "Red" and the alias Reds; and the host example's output for command lines.
 */
public final class OptionScreensTestData {

    public final PDMLinkProduct product;
    public final Group group;
    public final Option option;
    public final Choice red;
    public final Choice blue;
    public final OptionSet optionSet;
    public final ChoiceMapping include;
    public final ChoiceEnable enable;
    public final ChoiceRule exclude;
    public final ChoiceRule conditional;
    public final WTPart part;
    public final IndependentAssignedExpression assigned;
    public final ExpressionAlias alias;

    public OptionScreensTestData(String productName) throws Exception {
        // The product is stored first and its stored copy is kept, because every object below
        // names it as its container.
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(productName));
        group = Group.newGroup("Exterior");
        group.setContainer(product);
        PersistenceHelper.manager.store(group);
        // The option must be stored before choice() runs, since each choice gets linked to it.
        option = Option.newOption();
        option.setName("Color");
        option.setNumber("COLOR");
        option.setGroup(group);
        option.setContainer(product);
        PersistenceHelper.manager.store(option);
        red = choice("Red");
        blue = choice("Blue");
        // The option set takes the product's name, so tests see that same name on the set.
        optionSet = new OptionSet();
        optionSet.setName(productName);
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        // Both Red and Blue become members, and each membership link is stored separately.
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, red));
        PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, blue));
        // The include rule maps the source Red to the target Blue.
        ChoiceMapping mapping = new ChoiceMapping();
        mapping.setSourceChoice(red);
        include = ChoiceRuleHelper.service.saveIncludeRule(prepare(mapping, "INC-1"), null, choices(blue));
        // The enable rule has Blue as its source and Red as its target, the reverse of the
        // include.
        ChoiceEnable enabling = new ChoiceEnable();
        enabling.setSourceChoice(blue);
        enable = ChoiceRuleHelper.service.saveEnableRule(prepare(enabling, "EN-1"), null, choices(red));
        // The exclude rule has no source choice and names both choices.
        exclude = ChoiceRuleHelper.service.saveExcludeRule(prepare(new ChoiceConstraint(), "EX-1"), null, choices(red, blue));
        // This single-term expression selects Red with no description; the conditional rule, the
        // part's assignment and the alias all reuse it.
        ComplexExpressionData redOnly = new ComplexExpressionData();
        redOnly.appendOR("Red", null);
        // When Red is chosen, the conditional rule selects Blue's master; SELECT is the only
        // action given.
        conditional = ChoiceRuleHelper.service.saveChoiceRule(prepare(ChoiceRule.newChoiceRule(), "CR-1"), null, redOnly,
                List.of(new RuleActionData(RuleMemberAction.SELECT, Set.<RuleMember>of((ChoiceMaster) blue.getMaster()))));
        part = part("P-1");
        // The result is kept so that info pages and panels can be built for this
        // assigned-expression object.
        assigned = ExpressionHelper.service.assignIndependentExpression(part, IAEFactory.newInstance(part).newInstance(part),
                optionSet, redOnly);
        ExpressionAlias reds = new ExpressionAlias();
        reds.setName("Reds");
        reds.setNumber("AL-1");
        // The alias is placed in the product through a container reference rather than through
        // setContainer.
        alias = ExpressionHelper.service.saveExpressionAlias(reds, redOnly, WTContainerRef.newWTContainerRef(product));
    }

    /**
     * Stores a choice in the product, numbered by its upper-cased name (Red becomes RED). It then
     * links the option to the choice's master so the choice belongs to Color.
     */
    private Choice choice(String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    /**
     * Collects the given choices into a WTHashSet, the form the rule save calls take; calling it
     * with no arguments gives an empty set.
     */
    private static WTHashSet choices(Choice... choices) {
        WTHashSet set = new WTHashSet();
        for (Choice choice : choices) {
            set.add(choice);
        }
        return set;
    }

    /**
     * Sets the number and container on a rule and returns the same unsaved instance, keeping its
     * type, so it can go straight into the matching save call.
     */
    private <T extends ChoiceRule> T prepare(T rule, String number) throws Exception {
        rule.setNumber(number);
        rule.setContainer(product);
        return rule;
    }

    /**
     * Stores a part in this product, named from its number (P-1 becomes Part P-1), and returns the
     * stored copy, whose id the host commands need.
     */
    public WTPart part(String number) throws Exception {
        WTPart newPart = WTPart.newWTPart(number, "Part " + number);
        newPart.setContainer(product);
        return (WTPart) PersistenceHelper.manager.store(newPart);
    }

}
