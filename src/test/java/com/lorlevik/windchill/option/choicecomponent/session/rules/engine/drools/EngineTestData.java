/*
 * Stores a product with an option set, four options of two choices each, and a member link from
 * the set to every choice. It keeps choices, options and links by name so tests can name them in
 * plain words. include, enable, exclude and conditional add rules, each saved as a local rule of
 * the product through the rule service. The tests add rules before calling start. start
 * initializes an engine session on the option set under a navigation filter, registers it with the
 * session manager and gives it the manager's id. session and end look that id up and remove it.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import com.lorlevik.windchill.option.choicecomponent.session.manager.StandardEngineSessionManager;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineFactory;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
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
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.option.ComplexExpressionData;
import wt.pdmlink.PDMLinkProduct;

/**
 * A product with options Color (Red, Blue), Size (Small, Large; single choice), Roof (Open, Closed)
 * and Trim (Basic, Sport; required), and an option set of all their choices, stored through the
 * model; its local rules are saved through the rule service. With effectivity the option set
 * supports effectivity on choices, and each choice is effective from 2020 to 2099. Sessions are started as the choice component starts them and kept by the session
 * manager.
 */
public class EngineTestData {

    public final PDMLinkProduct product;
    public final OptionSet optionSet;
    /**
     * Keyed by choice name. All eight names are distinct across the options, so no entry
     * overwrites another.
     */
    public final Map<String, Choice> choices = new HashMap<String, Choice>();
    public final Map<String, Option> options = new HashMap<String, Option>();
    /**
     * Package-private so same-package tests can change a choice's dates and store the change
     * before starting a session.
     */
    final Map<String, OptionSetMemberLink> members = new HashMap<String, OptionSetMemberLink>();

    /**
     * Decides in option whether each member link gets start and end dates.
     */
    private final boolean effectivity;

    public EngineTestData() throws Exception {
        this(false);
    }

    EngineTestData(boolean effectivity) throws Exception {
        this.effectivity = effectivity;
        // nanoTime in the name gives each test its own product, since every test builds new data.
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Product " + System.nanoTime()));
        optionSet = new OptionSet();
        optionSet.setName("Options");
        optionSet.setContainer(product);
        optionSet.setSupportEffectivityOnOptionChoices(effectivity);
        // The option set is stored before the options are built, because each member link refers
        // to it.
        PersistenceHelper.manager.store(optionSet);
        option("Color", false, false, "Red", "Blue");
        option("Size", true, false, "Small", "Large");
        option("Roof", false, false, "Open", "Closed");
        option("Trim", false, true, "Basic", "Sport");
    }

    private void option(String name, boolean singleChoice, boolean required, String... choiceNames) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        // The number is the upper-cased name, e.g. "Color" becomes "COLOR". The table test expects
        // "RED" as Red's number.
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
            // The option is linked to the choice's master, which exists once the choice is stored
            // on the line above.
            PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
            OptionSetMemberLink member = OptionSetMemberLink.newOptionSetMemberLink(optionSet, choice);
            // Without effectivity the links carry no dates. With it, every choice shares one wide
            // span, which tests then narrow per choice.
            if (effectivity) {
                member.setStartDate(Timestamp.valueOf("2020-01-01 00:00:00"));
                member.setEndDate(Timestamp.valueOf("2099-12-31 00:00:00"));
            }
            // The stored link is kept so tests can later modify its dates.
            members.put(choiceName, (OptionSetMemberLink) PersistenceHelper.manager.store(member));
            choices.put(choiceName, choice);
        }
    }

    /** The object identifier string of the choice, as the engine names choices. */
    public String id(String name) {
        // The engine and the HTTP actions name choices by this identifier string, so tests turn
        // names into ids here.
        return PersistenceHelper.getObjectIdentifier(choices.get(name)).getStringValue();
    }

    private WTHashSet targets(String... names) {
        WTHashSet set = new WTHashSet();
        for (String name : names) {
            set.add(choices.get(name));
        }
        return set;
    }

    /**
     * Every rule is numbered, made local and placed in the product before it is saved.
     */
    private <T extends ChoiceRule> T prepare(T rule, String number) throws Exception {
        rule.setNumber(number);
        rule.setLocal(true);
        rule.setContainer(product);
        return rule;
    }

    public ChoiceMapping include(String number, String source, String... targets) throws Exception {
        ChoiceMapping rule = prepare(new ChoiceMapping(), number);
        rule.setSourceChoice(choices.get(source));
        // The source choice is set on the rule, and the targets go to the service together with
        // the option set.
        ChoiceRuleHelper.service.saveIncludeRule(rule, optionSet, targets(targets));
        return rule;
    }

    public void enable(String number, String source, String... targets) throws Exception {
        ChoiceEnable rule = prepare(new ChoiceEnable(), number);
        rule.setSourceChoice(choices.get(source));
        ChoiceRuleHelper.service.saveEnableRule(rule, optionSet, targets(targets));
    }

    public void exclude(String number, String... names) throws Exception {
        // An exclude rule has no source: all named choices form one set, as in exclude("EX-1",
        // "Small", "Basic").
        ChoiceRuleHelper.service.saveExcludeRule(prepare(new ChoiceConstraint(), number), optionSet, targets(names));
    }

    /** A conditional rule over choice names that selects the target while it holds. */
    void conditional(String number, String expression, String target) throws Exception {
        ComplexExpressionData expressionData = new ComplexExpressionData();
        // The whole expression is added as a single OR term.
        expressionData.appendOR(expression, null);
        // The rule's one action selects the target choice's master.
        RuleActionData select = new RuleActionData(RuleMemberAction.SELECT,
                Set.<RuleMember>of((ChoiceMaster) choices.get(target).getMaster()));
        ChoiceRuleHelper.service.saveChoiceRule(prepare(ChoiceRule.newChoiceRule(), number), optionSet, expressionData, List.of(select));
    }

    /** A session on the option set under the filter, initialized and kept by the session manager; its id. */
    long start(ATONavigationFilter filter) throws Exception {
        RulesEngineSession session = RulesEngineFactory.getRulesEngine();
        // Load parameters are set first, then doAction runs the session on itself, and only then
        // is it registered. The manager's id is set on the session last.
        session.initializeLoadParameters(optionSet, filter, null);
        session.doAction(session, Locale.ENGLISH);
        long sessionId = StandardEngineSessionManager.getEngineSessionManager().addEngineSession(session);
        session.setSessionId(sessionId);
        return sessionId;
    }

    long start() throws Exception {
        // The default filter is a newly created one with nothing set on it.
        return start(ATONavigationFilter.newATONavigationFilter());
    }

    static RulesEngineSession session(long sessionId) {
        return (RulesEngineSession) StandardEngineSessionManager.getEngineSessionManager().getEngineSession(sessionId);
    }

    /** Removes the session from the manager, which disposes of it. */
    static void end(long sessionId) {
        StandardEngineSessionManager.getEngineSessionManager().removeEngineSession(sessionId);
    }

    /** Each affected choice by name, with its status. */
    static Map<String, String> statuses(java.util.Collection<ChoiceFact> facts) {
        // Later facts with the same name replace earlier ones. Names are unique in this data, so
        // no fact is lost.
        Map<String, String> result = new HashMap<String, String>();
        for (ChoiceFact fact : facts) {
            result.put(fact.getChoiceName(), fact.getRuleStatus().name());
        }
        return result;
    }
}
