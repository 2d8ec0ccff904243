/*
 * Checks each option-related table as the host example prints it, against one fixture built once
 * in the @BeforeAll method and kept in static fields. Each test calls table with a table id, the
 * object whose oid is passed and optional extra parameters, and the product is always given as the
 * container. It then pulls a column's values out of the printed text with cells and compares them,
 * in printed order, to expected lists. The tests only read the fixture, except one that stores an
 * extra empty group. The table, cells and set helpers are static and package-visible, and the
 * variant tables test calls them too.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import static com.lorlevik.hostexample.HostExampleRun.oid;
import static com.lorlevik.hostexample.HostExampleRun.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.IAEFactory;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionChoiceMasterLink;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.model.RuleMember;
import com.lorlevik.windchill.option.model.RuleMemberAction;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.rule.RuleActionData;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.units.dbService.UnitCache;

/** Each option table as the host builds it: through the host example's table command. */
class OptionTablesJobsTest {

    /**
     * A product with option Color (group Exterior) of choices Red and Blue, numeric option Length
     * (SI display unit overridden to mm) of choice Short, and option set "Cart options" of the
     * three; include INC-1 (Red includes Short), exclude EX-1 (Red, Blue), local include INC-L
     * (Blue includes Short) and conditional CR-1 (if Reddish then Short); aliases Reddish
     * ("Red && !Blue") and Racing ("Reddish || Short"). Part Cart takes Red and the expression
     * "Reddish", part Wagon takes Blue and an expression that names option Color; both have the
     * option set. Part Trailer, without one, takes Blue.
     */
    static PDMLinkProduct product;
    /**
     * Group of option Color; also the second item of the component context in one test.
     */
    static Group exterior;
    static Option color;
    /**
     * Numeric option whose quantity of measure and SI display unit override are set after it is
     * first stored.
     */
    static Option length;
    static Choice red;
    static Choice blue;
    static Choice shortChoice;
    static OptionSet optionSet;
    /**
     * The saved INC-L rule as returned by the rule service, used as the subject of the option sets
     * table of a rule.
     */
    static ChoiceRule localInclude;
    /**
     * The saved CR-1 rule, subject of the rule expression and action member tables.
     */
    static ChoiceRule conditional;
    /**
     * Replaced by the alias that the expression service returns on save, which is the object later
     * passed to the alias tables.
     */
    static ExpressionAlias reddish;
    static WTPart cart;
    /**
     * Cart's assigned expression, whose own expression table must match the expression column of
     * Cart's optionality table.
     */
    static IndependentAssignedExpression cartExpression;

    /**
     * Runs once before all tests, and its order matters: the product is stored before any helper
     * reads it, options come before their choices, the option set and its members come before the
     * local rule, and Reddish is saved before Racing and CR-1, whose expressions name it.
     */
    @BeforeAll
    static void cart() throws Exception {
        product = (PDMLinkProduct) PersistenceHelper.manager.store(PDMLinkProduct.newPDMLinkProduct("Carts"));
        WTContainerRef container = WTContainerRef.newWTContainerRef(product);
        exterior = Group.newGroup("Exterior");
        exterior.setContainer(product);
        PersistenceHelper.manager.store(exterior);
        color = option("Color", OptionDataType.STRING, exterior);
        red = choice(color, "Red");
        blue = choice(color, "Blue");
        length = option("Length", OptionDataType.NUMERIC, null);
        // Set after option has already stored Length, so the change is written with modify rather
        // than store.
        length.setQom(UnitCache.getUnitCache().getQuantityOfMeasure("Length"));
        // The JSON maps the SI system to mm; the measurement system tests expect this override
        // only on the SI row.
        length.setOverrideDisplayUnits("{\"SI\":\"mm\"}");
        PersistenceHelper.manager.modify(length);
        shortChoice = choice(length, "Short");
        optionSet = new OptionSet();
        optionSet.setName("Cart options");
        optionSet.setContainer(product);
        PersistenceHelper.manager.store(optionSet);
        // All three choices are members, so the local rule and the option set context have choices
        // to work on.
        for (Choice member : new Choice[] { red, blue, shortChoice }) {
            PersistenceHelper.manager.store(OptionSetMemberLink.newOptionSetMemberLink(optionSet, member));
        }
        ChoiceMapping include = rule(new ChoiceMapping(), "INC-1");
        include.setSourceChoice(red);
        // Global include INC-1, Red to Short; passing no option set keeps it out of any one set.
        ChoiceRuleHelper.service.saveIncludeRule(include, null, set(shortChoice));
        // Exclude EX-1 ties Red and Blue and does not involve Short, so it never shows in Short's
        // rules table.
        ChoiceRuleHelper.service.saveExcludeRule(rule(new ChoiceConstraint(), "EX-1"), null, set(red, blue));
        ChoiceMapping local = rule(new ChoiceMapping(), "INC-L");
        local.setSourceChoice(blue);
        local.setLocal(true);
        // Both the local flag and the option set are given, which makes INC-L a rule local to
        // "Cart options".
        localInclude = ChoiceRuleHelper.service.saveIncludeRule(local, optionSet, set(shortChoice));
        reddish = new ExpressionAlias();
        reddish.setName("Reddish");
        reddish = ExpressionHelper.service.saveExpressionAlias(reddish, data("Red && !Blue"), container);
        ExpressionAlias racing = new ExpressionAlias();
        racing.setName("Racing");
        ExpressionHelper.service.saveExpressionAlias(racing, data("Reddish || Short"), container);
        // CR-1 has the condition "Reddish" and one action, SELECT, on Short's master; the action
        // members table later reads these back.
        conditional = ChoiceRuleHelper.service.saveChoiceRule(rule(ChoiceRule.newChoiceRule(), "CR-1"), null, data("Reddish"),
                List.of(new RuleActionData(RuleMemberAction.SELECT, Set.<RuleMember>of((ChoiceMaster) shortChoice.getMaster()))));
        cart = part("C-1", "Cart");
        // Red becomes Cart's only choice, which is why the where-assigned table of Red lists C-1
        // alone.
        OptionHelper.service.storeChoiceMappableChoiceLinks(cart, set(red), null);
        // Cart's expression names the alias Reddish, so Cart appears where Reddish is assigned.
        cartExpression = ExpressionHelper.service.assignIndependentExpression(cart, IAEFactory.newInstance(cart).newInstance(cart),
                optionSet, data("Reddish"));
        WTPart wagon = part("W-1", "Wagon");
        // Wagon's expression names option Color directly, which makes Wagon the one part whose
        // logic references Color.
        ExpressionHelper.service.assignIndependentExpression(wagon, IAEFactory.newInstance(wagon).newInstance(wagon), optionSet,
                data("Color.optionSet = \"Cart options\""));
        OptionHelper.service.storeChoiceMappableChoiceLinks(wagon, set(blue), null);
        // Built without the part helper, so Trailer has no option set registered; it drops out of
        // Blue's where-assigned table when an option set context is given.
        WTPart trailer = WTPart.newWTPart("T-1", "Trailer");
        trailer.setContainer(product);
        PersistenceHelper.manager.store(trailer);
        OptionHelper.service.storeChoiceMappableChoiceLinks(trailer, set(blue), null);
    }

    @Test
    void choicesOfAnOption() throws Exception {
        String out = table("option.mvc.listChoicestable", color);
        assertEquals(List.of("Blue", "Red"), cells(out, "name"));
        // Both rows show Exterior because the group is taken from their option Color.
        assertEquals(List.of("Exterior", "Exterior"), cells(out, "choiceGroupNameInOptionInfo"));
    }

    @Test
    void optionsOfAGroup() throws Exception {
        String out = table("group.mvc.listOptionsTable", exterior);
        assertEquals(List.of("Color"), cells(out, "name"));
        // One row for Color, its two choices joined into a single cell as "Blue, Red".
        assertEquals(List.of("Blue, Red"), cells(out, "choicesAsString"));
    }

    /** A component context of two items lists the options of its second item's object. */
    @Test
    void optionsOfTheSecondItemOfTheComponentContext() throws Exception {
        // Interior has no options of its own, so any row listed comes from the context.
        Group interior = Group.newGroup("Interior");
        interior.setContainer(product);
        PersistenceHelper.manager.store(interior);
        // The compContext value holds two items separated by "!*", Interior first and Exterior
        // second, and Color is expected because it belongs to Exterior.
        String out = table("group.mvc.listOptionsTable", interior,
                "compContext=group$view$" + oid(interior) + "!*group$view$" + oid(exterior));
        assertEquals(List.of("Color"), cells(out, "name"));
    }

    @Test
    void optionSetsOfTheContainerOfAChoiceAndOfARule() throws Exception {
        // The same option set must appear in the product's option sets, in Red's (a member) and in
        // INC-L's (local to it); each check prints the output on failure.
        for (String out : new String[] { table("optionset.mvc.listOptionSets", product), table("choice.mvc.listOptionSetsFromChoice", red),
                table("choicerule.mvc.listOptionSetsFromChoiceRule", localInclude) }) {
            assertEquals(List.of("Cart options"), cells(out, "name"), out);
            assertEquals(List.of("In Work"), cells(out, "state"), out);
        }
    }

    @Test
    void assignedOptionSetOfAPart() throws Exception {
        String out = table("optionset.mvc.listAssignedOptionSet", cart);
        assertEquals(List.of("Cart options"), cells(out, "optionSetName"));
        // The registered context is the part master that the part helper registered the option set
        // on.
        assertEquals(List.of("WTPart Master - C-1, Cart"), cells(out, "nftRegisteredContext"));
    }

    @Test
    void choiceRulesOfAChoice() throws Exception {
        String out = table("choice.mvc.choicerules", shortChoice);
        // Short is the target of INC-1 and INC-L and the selected member of CR-1; these three
        // rules are expected in this printed order, each with its definition text below.
        assertEquals(List.of("INC-1", "INC-L", "CR-1"), cells(out, "number"));
        assertEquals(List.of("Color: Red --> Length: Short", "Color: Blue --> Length: Short", "IF Reddish THEN Select: Short"),
                cells(out, "atoRuleDefinition"));
    }

    @Test
    void choiceRulesAliasesAndObjectsThatUseAnAlias() throws Exception {
        String out = table("expressionAlias.mvc.choicerules", reddish);
        // Only CR-1's condition names Reddish; Racing's expression names it too, and it shows up
        // in the alias-in-alias table instead.
        assertEquals(List.of("IF Reddish THEN Select: Short"), cells(out, "atoRuleDefinition"));
        out = table("expressionAlias.mvc.listAliasInAlias", reddish);
        assertEquals(List.of("Reddish || Short"), cells(out, "expression"));
        out = table("expressionAlias.mvc.whereAssigned", reddish);
        // Cart is listed because its expression is "Reddish"; Wagon's expression does not name the
        // alias.
        assertEquals(List.of("Cart"), cells(out, "name"));
    }

    @Test
    void aliasesAndObjectsThatUseAChoice() throws Exception {
        String out = table("choice.mvc.listAliasFromChoice", red);
        // Only Reddish's own expression names Red; Racing reaches Red only through Reddish and is
        // not listed.
        assertEquals(List.of("Red && !Blue"), cells(out, "expression"));
        out = table("choice.mvc.whereAssigned", red);
        assertEquals(List.of("C-1"), cells(out, "number"));
    }

    /** In an option set's context only the objects that have that option set are listed. */
    @Test
    void objectsThatUseAChoiceInTheContextOfAnOptionSet() throws Exception {
        // Without a context, both parts that take Blue are listed: Wagon and Trailer.
        assertEquals(List.of("W-1", "T-1"), cells(table("choice.mvc.whereAssigned", blue), "number"));
        // With the option set's oid as context only W-1 remains, since Trailer has no option set
        // registered.
        assertEquals(List.of("W-1"), cells(table("choice.mvc.whereAssigned", blue, "context=" + oid(optionSet)), "number"));
    }

    @Test
    void choicesAndExpressionOfAnAssignedItem() throws Exception {
        String out = table("optionality.mvc.assignedItemOptionalitytable", cart);
        // The assigned item table prints a nested table under this builder's name, and cells also
        // reads the rows of that nested table.
        assertTrue(out.contains("  com.lorlevik.windchill.option.mvc.builders.tables.ChoiceMappableChoicesTableBuilder: "), out);
        assertEquals(List.of("Red"), cells(out, "name"));
        assertEquals(List.of("Color"), cells(out, "choiceOption"));
        assertEquals(List.of("Exterior"), cells(out, "choiceGroupName"));
        assertEquals(List.of("Reddish"), cells(out, "expressionField"));
        // Cart's expression table, built on the expression object itself, must show the same
        // expression cell.
        assertEquals(cells(out, "expressionField"), cells(table("expressionable.mvc.expressiontable", cartExpression), "expressionField"));
    }

    @Test
    void expressionsOfAnAliasAndOfAChoiceRule() throws Exception {
        // The expression cells print the text inside double brackets; the alias shows its own
        // text, and the rule shows its condition naming the alias.
        assertEquals(List.of("[[Red && !Blue]]"), cells(table("expressionable.mvc.expressionaliastable", reddish), "expressionField"));
        assertEquals(List.of("[[Reddish]]"), cells(table("expressionable.mvc.choiceruleexpressiontable", conditional), "expressionField"));
    }

    @Test
    void ruleMemberActionsOfARuleAndOfANewOne() throws Exception {
        String out = table("choicerule.mvc.actionmemberstable", conditional);
        // The action cell lists both action names of the rule member action list, and the member
        // cell names the selected choice Short.
        assertEquals(List.of("[*Select|Disable Other Choices]"), cells(out, "ruleActionField"));
        assertEquals(List.of("[Short]"), cells(out, "ruleMembersField"));
        // Given the product instead of a rule, the table is built as for a new rule and has no
        // members.
        out = table("choicerule.mvc.actionmemberstable", product);
        assertEquals(List.of("[]"), cells(out, "ruleMembersField"));
    }

    @Test
    void measurementSystemsAndDisplayUnitsOfAnOption() throws Exception {
        // The same check runs for both table ids, and the expected rows depend on which id is
        // used.
        for (String id : new String[] { "option.mvc.MeasurementSystems", "option.mvc.setDisplayUnitsStep" }) {
            String out = table(id, length);
            List<String> rows = new ArrayList<>();
            List<String> names = cells(out, "measurementSystemName");
            for (int i = 0; i < names.size(); i++) {
                // Rows are put together by position across three columns, which requires each
                // column to be printed once per row in the same order.
                rows.add(names.get(i) + " " + cells(out, "measurementSystemDefault").get(i) + " "
                        + cells(out, "measurementSystemOverride").get(i));
            }
            // Sorted so that the order of the measurement systems in the output does not matter.
            rows.sort(null);
            // The step table shows the override in brackets, with empty brackets for USCS, while
            // the other table shows it bare.
            assertEquals(id.endsWith("Step") ? List.of("*SI m [mm]", "USCS in []") : List.of("*SI m mm", "USCS in "), rows);
        }
    }

    @Test
    void partsWhoseLogicReferencesAnOption() throws Exception {
        // Only Wagon is expected; Cart's expression names the alias Reddish rather than option
        // Color.
        assertEquals(List.of("Wagon"), cells(table("option.mvc.referenceByGenericizable", color), "name"));
    }

    /** The host example's output of the table command for the object, in the product (the container). */
    static String table(String id, Persistable object, String... parameters) throws Exception {
        // Uses the static product as the container, which is set only once this class's @BeforeAll
        // has run.
        return table(id, object, product, parameters);
    }

    static String table(String id, Persistable object, PDMLinkProduct container, String... parameters) throws Exception {
        // Extra parameters are joined with single spaces; with none, the line ends in a trailing
        // space.
        String line = "table " + id + " oid=" + oid(object) + " ContainerOid=" + oid(container) + " " + String.join(" ", parameters);
        return host(line);
    }

    /** The printed cells of the column, row by row (of nested tables too). */
    static List<String> cells(String out, String column) {
        List<String> cells = new ArrayList<>();
        // The column name is quoted so that it matches literally, and only indented lines of the
        // exact form "column = value" count; each match's value goes into the list in printed
        // order.
        Matcher m = Pattern.compile("(?m)^ +" + Pattern.quote(column) + " = (.*)$").matcher(out);
        while (m.find()) {
            cells.add(m.group(1));
        }
        return cells;
    }

    /**
     * Stores an option with the upper-cased name as its number; the group may be null, as it is
     * for Length.
     */
    private static Option option(String name, OptionDataType type, Group group) throws Exception {
        Option option = Option.newOption();
        option.setName(name);
        option.setNumber(name.toUpperCase());
        option.setOptionDataType(type);
        option.setGroup(group);
        option.setContainer(product);
        return (Option) PersistenceHelper.manager.store(option);
    }

    private static Choice choice(Option option, String name) throws Exception {
        Choice choice = new Choice();
        choice.setName(name);
        choice.setNumber(name.toUpperCase());
        // The choice takes its option's data type, so Short is numeric like Length.
        choice.setOptionDataType(option.getOptionDataType());
        choice.setContainer(product);
        PersistenceHelper.manager.store(choice);
        PersistenceHelper.manager.store(OptionChoiceMasterLink.newOptionChoiceMasterLink(option, (ChoiceMaster) choice.getMaster()));
        return choice;
    }

    /**
     * Generic so that the caller gets back the same rule subtype (mapping, constraint or choice
     * rule) for further setup.
     */
    private static <T extends ChoiceRule> T rule(T rule, String number) throws Exception {
        rule.setNumber(number);
        rule.setContainer(product);
        return rule;
    }

    private static WTPart part(String number, String name) throws Exception {
        WTPart part = WTPart.newWTPart(number, name);
        part.setContainer(product);
        PersistenceHelper.manager.store(part);
        // Registers the option set on the part's master; the option set table of Cart and the
        // option set context filter both rely on this.
        OptionHelper.service.registerOptionSet(part.getMaster(), optionSet, null);
        return part;
    }

    /**
     * Collects the choices into the collection type that the rule and option services take.
     */
    static WTHashSet set(Choice... choices) {
        WTHashSet set = new WTHashSet();
        for (Choice choice : choices) {
            set.add(choice);
        }
        return set;
    }

    /**
     * Expression data with one OR term holding the text, with null as the second argument.
     */
    static ComplexExpressionData data(String text) {
        ComplexExpressionData data = new ComplexExpressionData();
        data.appendOR(text, null);
        return data;
    }
}
