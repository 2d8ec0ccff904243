package com.lorlevik.windchill.option.ocm;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.pdmlink.PDMLinkProduct;
import wt.type.TypedUtility;

/**
 * A fresh product with the options Color (Red, Blue; in the group Exterior) and Size (Small,
 * Large), stored through the model classes; rules, aliases and option sets made through the
 * services; and the host example to run commands against them.
 */
public class OcmTestData {

    /** The type name of the options of the options manager's pages. */
    public static final String OPTION_TYPE = "WCTYPE|com.lorlevik.windchill.option.model.Option";

    public final PDMLinkProduct product;
    public final WTContainerRef containerRef;
    public final Group exterior;
    public final Map<String, Option> options = new LinkedHashMap<String, Option>();
    public final Map<String, Choice> choices = new LinkedHashMap<String, Choice>();

    public OcmTestData(String productName) throws Exception {
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct(productName));
        containerRef = WTContainerRef.newWTContainerRef(product);
        exterior = Group.newGroup("Exterior");
        exterior.setContainer(product);
        // a group holds options of one type, as the create group wizard gives it
        exterior.setOptionType(TypedUtility.getTypeDefinitionReference(OPTION_TYPE));
        PersistenceHelper.manager.store(exterior);
        option("Color", exterior, "Red", "Blue");
        option("Size", null, "Small", "Large");
    }

    public Option option(String name, Group group, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber(name.toUpperCase());
        option.setGroup(group);
        option.setContainer(product);
        PersistenceHelper.manager.store(option);
        for (String choiceName : choiceNames) {
            Choice choice = new Choice();
            choice.setName(choiceName);
            choice.setNumber(choiceName.toUpperCase());
            choice.setContainer(product);
            PersistenceHelper.manager.store(choice);
            PersistenceHelper.manager.store(
                    OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            choices.put(choiceName, choice);
        }
        options.put(name, option);
        return option;
    }

    /** An option set with all the choices. */
    public OptionSet optionSet(String name, boolean explicitRuleMembership) throws Exception {
        OptionSet optionSet = new OptionSet();
        optionSet.setName(name);
        optionSet.setContainer(product);
        optionSet.setUseExplicitChoiceRuleMembership(explicitRuleMembership);
        PersistenceHelper.manager.store(optionSet);
        for (Choice choice : choices.values()) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice));
        }
        return optionSet;
    }

    public WTHashSet choices(String... names) {
        WTHashSet set = new WTHashSet();
        for (String name : names) {
            set.add(choices.get(name));
        }
        return set;
    }

    public ChoiceMapping include(String number, String source, OptionSet local, String... targets) throws Exception {
        ChoiceMapping rule = new ChoiceMapping();
        rule.setSourceChoice(choices.get(source));
        return ChoiceRuleHelper.service.saveIncludeRule(prepare(rule, number, local), local, choices(targets));
    }

    public ChoiceEnable enable(String number, String source, OptionSet local, String... targets) throws Exception {
        ChoiceEnable rule = new ChoiceEnable();
        rule.setSourceChoice(choices.get(source));
        return ChoiceRuleHelper.service.saveEnableRule(prepare(rule, number, local), local, choices(targets));
    }

    public ChoiceRule exclude(String number, OptionSet local, String... members) throws Exception {
        return ChoiceRuleHelper.service.saveExcludeRule(prepare(new ChoiceConstraint(), number, local), local,
                choices(members));
    }

    /** A conditional rule: when the expression holds, the target is selected. */
    public ChoiceRule conditional(String number, OptionSet local, String expression, String target) throws Exception {
        RuleActionData select = new RuleActionData(RuleMemberAction.SELECT,
                Set.<RuleMember>of((ChoiceMaster) choices.get(target).getMaster()));
        return ChoiceRuleHelper.service.saveChoiceRule(prepare(ChoiceRule.newChoiceRule(), number, local), local,
                data(expression), List.of(select));
    }

    public ExpressionAlias alias(String name, String expression) throws Exception {
        ExpressionAlias alias = new ExpressionAlias();
        alias.setName(name);
        return ExpressionHelper.service.saveExpressionAlias(alias, data(expression), containerRef);
    }

    private <T extends ChoiceRule> T prepare(T rule, String number, OptionSet local) throws Exception {
        rule.setNumber(number);
        rule.setLocal(local != null);
        rule.setContainer(product);
        return rule;
    }

    static ComplexExpressionData data(String text) {
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR(text, null);
        return data;
    }

}
