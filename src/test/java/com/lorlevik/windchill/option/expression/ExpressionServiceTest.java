/*
 * Tests the expression service on a Bike option set with Color {Red, Blue} and Size {Small,
 * Large}. The tests parse, validate, print and evaluate expression text, assign local and
 * independent expressions, and use aliases. They also cover renamed choices, the number format,
 * basic expressions and the rules column renderer. Part keeps its expression data in a plain
 * field. Bike stores parts and aliases in its container and builds selection maps for the
 * evaluator. data() turns each text into one OR-ed member, and the parse results key those members
 * EXP1, EXP2 and so on in argument order.
 */
package com.lorlevik.windchill.option.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.windchill.option.BikeOptions;
import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.psb.server.GetAssignedExpressionOperation;
import com.lorlevik.wpcfg.logic.BooleanExpressionEvaluator;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import wt.enterprise.Managed;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.CollectionsHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTHashSet;
import wt.option.BasicExpressionData;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionAssignable;
import wt.option.ExpressionData;
import wt.option.Expressionable;
import wt.option.IndependentExpressionAssignable;
import wt.util.WTException;

class ExpressionServiceTest {

    /** An object that takes an expression of its own or an independent one. */
    static class Part extends Managed implements ExpressionAssignable, IndependentExpressionAssignable, Expressionable {
        private static final long serialVersionUID = 1L;
        /**
         * Only this field holds the data: whatever the service passes to setExpressionData is what
         * getExpressionData returns, which the rules column test reads directly.
         */
        private ExpressionData expressionData;

        @Override
        public ExpressionData getExpressionData() {
            return expressionData;
        }

        @Override
        public void setExpressionData(ExpressionData expressionData) {
            this.expressionData = expressionData;
        }
    }

    /** An option set with Color {Red, Blue} and Size {Small, Large} in a container of its own. */
    static class Bike extends BikeOptions {

        Bike() throws Exception {
            // The choices, options, optionSet and container fields used by the helpers below come
            // from BikeOptions.
            super("Bike");
        }

        Part part() throws Exception {
            Part part = new Part();
            part.setContainerReference(container);
            // The object returned by store is the persisted one, so callers use it rather than the
            // unsaved instance.
            return (Part) PersistenceHelper.manager.store(part);
        }

        ExpressionAlias alias(String name, String text) throws Exception {
            ExpressionAlias alias = new ExpressionAlias();
            alias.setName(name);
            // The alias's expression is given to the save call, not set on the object, and is
            // stored in the Bike's container.
            return ExpressionHelper.service.saveExpressionAlias(alias, data(text), container);
        }

        /** The member id of each choice: selected (TRUE) or not (FALSE). */
        Map<String, Object> selected(String... names) {
            Map<String, Object> values = new HashMap<String, Object>();
            for (Map.Entry<String, Choice> choice : choices.entrySet()) {
                // The key is "C" plus the numeric id of the choice's master, and the value is
                // whether the choice's name is among names. For example, selected("Red", "Small")
                // maps Red and Small to TRUE and Blue and Large to FALSE.
                values.put("C" + PersistenceHelper.getObjectIdentifier(choice.getValue().getMaster()).getId(),
                        Arrays.asList(names).contains(choice.getKey()));
            }
            return values;
        }
    }

    /**
     * Each text becomes one member, OR-ed in argument order and described as "about" plus the
     * text. So data("Red && Small", "Blue") reads back as two members, the second described "about
     * Blue".
     */
    static ComplexExpressionData data(String... texts) {
        ComplexExpressionData data = new ComplexExpressionData();
        for (String text : texts) {
            data.appendOR(text, "about " + text);
        }
        return data;
    }

    @Test
    void parsesTextOverTheChoicesOfAnOptionSetPrintsItBackValidatesAndEvaluatesIt() throws Exception {
        Bike bike = new Bike();

        ComplexExpressionParseStatus status = ExpressionHelper.service.validateExpression(new WTHashSet(),
                data("(Red || Blue) && !Large"), bike.optionSet, bike.container);
        Expression expression = status.getExpressionMap().get("EXP1");
        assertEquals("(Red || Blue) && !Large", expression.toString(ExpressionHelper.getDefaultPrintContext(bike.container)));
        assertEquals("(Red OR Blue) AND NOT Large",
                expression.toString(ExpressionHelper.getReadOnlyPrintContext(bike.container)));
        // With Red and Small chosen, (TRUE || FALSE) && !FALSE is true. With Large chosen instead,
        // !Large is false, so the whole expression is false.
        assertTrue(BooleanExpressionEvaluator.evaluate(expression, bike.selected("Red", "Small"), null));
        assertFalse(BooleanExpressionEvaluator.evaluate(expression, bike.selected("Red", "Large"), null));

        ComplexExpressionParseStatus bad = ExpressionHelper.service.validateExpression(new WTHashSet(),
                data("Red && Purple"), bike.optionSet, bike.container);
        assertFalse(bad.isValid());
        // Positions count from 1: "Red && " is seven characters, so Purple starts at position 8.
        assertEquals("Unknown choice or option 'Purple' at position 8", bad.getErrors().get("EXP1"));
    }

    @Test
    void assignsALocalAndAnIndependentExpressionAndReadsThemBack() throws Exception {
        Bike bike = new Bike();
        Part local = bike.part();
        Part independent = bike.part();

        ExpressionHelper.service.assignLocalExpression(local, data("Red && Small", "Blue"), bike.optionSet, bike.container);
        ComplexExpressionData read = ExpressionHelper.getAssignedExpression(local, bike.optionSet,
                ExpressionHelper.getReadOnlyPrintContext(bike.container));
        assertEquals("Red AND Small", read.getMembers().get(0).getExpression());
        assertEquals("Blue", read.getMembers().get(1).getExpression());
        assertEquals("about Blue", read.getMembers().get(1).getDescription());
        // For a local expression the lookup returns the part itself, because the expression lives
        // on the part.
        assertSame(local, GetAssignedExpressionOperation.getAssignedExpression(local, null));

        // The factory is picked from the part and builds a new independent expression for it; the
        // copy returned by the assign call replaces it from then on.
        IndependentAssignedExpression iae = IAEFactory.newInstance(independent).newInstance(independent);
        iae = ExpressionHelper.service.assignIndependentExpression(independent, iae, bike.optionSet, data("Blue && !Large"));
        assertSame(iae, GetAssignedExpressionOperation.getAssignedExpression(independent, null));
        assertSame(independent, ExpressionHelper.service.getLatestAssignable(iae));
        // The choices come back in the order they appear in the text: Blue, then Large.
        assertEquals(Arrays.asList(bike.choices.get("Blue"), bike.choices.get("Large")),
                ExpressionHelper.service.getChoices(iae));
        // With the flag set, the JSON holds the default form as display and the read-only form as
        // tooltip. The basic-expression test calls it without the flag and gets no tooltip key.
        assertEquals("{\"display\":\"Blue && !Large\",\"tooltip\":\"Blue AND NOT Large\",\"invalid\":false}",
                ExpressionHelper.getDisplayExpression(independent, bike.container, true));
    }

    @Test
    void usesExpressionAliasesInsideExpressions() throws Exception {
        Bike bike = new Bike();
        ExpressionAlias sporty = bike.alias("Sporty", "Red && Small");
        Part part = bike.part();

        ExpressionHelper.service.assignLocalExpression(part, data("Sporty || Blue"), bike.optionSet, bike.container);

        Expression expression = ExpressionHelper.parseExpression(part, bike.optionSet, bike.container).get("EXP1");
        assertEquals("Sporty || Blue", expression.toString(ExpressionHelper.getDefaultPrintContext(bike.container)));
        Map<String, Object> values = bike.selected("Red", "Large");
        // The alias is evaluated first and its result stored under "A" plus its master id, where
        // the outer expression reads it. With Red and Large chosen, Sporty (Red && Small) is false
        // and Blue is false, so Sporty || Blue is false.
        values.put("A" + PersistenceHelper.getObjectIdentifier(sporty.getMaster()).getId(), BooleanExpressionEvaluator.evaluate(
                ExpressionHelper.parseExpression(sporty, null, bike.container).get("EXP1"), values, null));
        assertFalse(BooleanExpressionEvaluator.evaluate(expression, values, null));
        assertEquals(Arrays.<Persistable>asList(part), ExpressionHelper.service.getWhereAssignedForAlias(sporty));
        assertEquals(Arrays.asList(sporty), ExpressionHelper.service.getAllExpressionAliases(bike.container));
    }

    @Test
    void storesMembersByIdSoARenamedChoiceReadsBackUnderItsNewName() throws Exception {
        Bike bike = new Bike();
        Part part = bike.part();
        ExpressionHelper.service.assignLocalExpression(part, data("Blue && !Large"), bike.optionSet, bike.container);

        bike.choices.get("Blue").setName("Navy");
        // Only the choice is renamed. The stored expression keeps the choice's id, so printing it
        // resolves to the new name, Navy.
        PersistenceHelper.manager.modify(bike.choices.get("Blue").getMaster());

        assertEquals("Navy && !Large", ExpressionHelper.getAssignedExpression(part, null,
                ExpressionHelper.getDefaultPrintContext(bike.container)).getMembers().get(0).getExpression());
    }

    @Test
    void readsAndPrintsChoicesByNumberWhenThatIsTheFormat() throws Exception {
        Bike bike = new Bike();
        Part part = bike.part();
        // This property switches rules and expressions to choice numbers, so plain "Red" fails
        // while "CH-Red" parses. The finally block clears it so later tests parse names again.
        System.setProperty("com.lorlevik.windchill.option.ruleAndExpressionFormat", "number");
        try {
            assertFalse(ExpressionHelper.service.validateExpression(new WTHashSet(), data("Red"), bike.optionSet,
                    bike.container).isValid());
            ExpressionHelper.service.assignLocalExpression(part, data("CH-Red && !CH-Large"), bike.optionSet, bike.container);
            assertEquals("CH-Red AND NOT CH-Large", ExpressionHelper.getAssignedExpression(part, null,
                    ExpressionHelper.getReadOnlyPrintContext(bike.container)).getMembers().get(0).getExpression());
        } finally {
            System.clearProperty("com.lorlevik.windchill.option.ruleAndExpressionFormat");
        }
    }

    @Test
    void offersOnlyTheOptionSetsChoicesToItsExpressionsButTheContainersToAnAlias() throws Exception {
        Bike bike = new Bike();
        // Green is stored in the Bike's container but is not one of the option set's choices.
        Choice spare = new Choice();
        spare.setName("Green");
        spare.setContainerReference(bike.container);
        PersistenceHelper.manager.store(spare);

        assertFalse(ExpressionHelper.service.validateExpression(new WTHashSet(), data("Green"), bike.optionSet,
                bike.container).isValid());
        // The extra true argument makes an invalid expression throw, with every member's error in
        // the message, instead of returning a status. EXP2 is the second member, Green, which
        // starts at position 1.
        WTException rejected = assertThrows(WTException.class, () -> ExpressionHelper.service.validateExpression(
                new WTHashSet(), data("Red", "Green"), bike.optionSet, bike.container, true));
        assertEquals("The expression is not valid: EXP2: Unknown choice or option 'Green' at position 1", rejected.getMessage());
        // An alias is checked against the container's choices rather than an option set's, so
        // Green is accepted here.
        assertEquals("Green", ExpressionHelper.getAssignedExpression(bike.alias("Leafy", "Green"), null,
                ExpressionHelper.getDefaultPrintContext(bike.container)).getMembers().get(0).getExpression());
    }

    @Test
    void includesImplicitlyOnlyTheAliasesOverChoicesOfTheOptionSetWithTheirMembers() throws Exception {
        Bike bike = new Bike();
        Choice spare = new Choice();
        spare.setName("Green");
        spare.setContainerReference(bike.container);
        PersistenceHelper.manager.store(spare);
        ExpressionAlias sporty = bike.alias("Sporty", "Red && Small");
        bike.alias("Leafy", "Green || Red");

        ATORuleConfigSpec latest = ATORuleConfigSpec.newATORuleConfigSpec();
        latest.setLatestActive(true);
        // With a latest-active config spec, only aliases whose choices all belong to the option
        // set come back. Sporty qualifies; Leafy does not, because it refers to Green. Sporty's
        // two members are Red and Small.
        Collection<AliasInfoBean> aliases = ExpressionHelper.service.getImplicitOptionSetMemberAliases(bike.optionSet, latest);
        assertEquals(1, aliases.size());
        AliasInfoBean bean = aliases.iterator().next();
        assertEquals(PersistenceHelper.getObjectIdentifier(sporty), bean.getAliasId());
        assertEquals(2, bean.getExpressionInfo().getExpressionMemberBeans().size());
    }

    @Test
    void keepsAnAliasOutOfItsOwnExpressionDirectlyOrThroughAnother() throws Exception {
        Bike bike = new Bike();
        ExpressionAlias sporty = bike.alias("Sporty", "Red && Small");
        bike.alias("Racing", "Sporty && !Large");

        // Sporty may not refer to itself, either directly or through Racing, which already uses
        // it. The rejected saves leave its stored expression as Red && Small.
        assertThrows(WTException.class,
                () -> ExpressionHelper.service.saveExpressionAlias(sporty, data("Sporty"), bike.container));
        assertThrows(WTException.class,
                () -> ExpressionHelper.service.saveExpressionAlias(sporty, data("Racing || Blue"), bike.container));
        assertEquals("Red && Small", ExpressionHelper.getAssignedExpression(sporty, null,
                ExpressionHelper.getDefaultPrintContext(bike.container)).getMembers().get(0).getExpression());
        // Passing Sporty in the set and Racing as the text, with no option set, is reported
        // invalid: the same cycle, caught by validation.
        assertFalse(ExpressionHelper.service.validateExpression(CollectionsHelper.singletonWTSet(sporty), data("Racing"),
                null, bike.container).isValid());
    }

    @Test
    void reassigningReplacesTheLinksOfTheOldExpression() throws Exception {
        Bike bike = new Bike();
        ExpressionAlias sporty = bike.alias("Sporty", "Red && Small");
        Part part = bike.part();
        ExpressionHelper.service.assignLocalExpression(part, data("Sporty"), bike.optionSet, bike.container);
        // The second assignment replaces the first, so no link from the part to Sporty remains.
        ExpressionHelper.service.assignLocalExpression(part, data("Blue"), bike.optionSet, bike.container);
        assertTrue(ExpressionHelper.service.getWhereAssignedForAlias(sporty).isEmpty());

        IndependentAssignedExpression first = IAEFactory.newInstance(part).newInstance(part);
        first = ExpressionHelper.service.assignIndependentExpression(part, first, bike.optionSet, data("Sporty"));
        IndependentAssignedExpression second = IAEFactory.newInstance(part).newInstance(part);
        second = ExpressionHelper.service.assignIndependentExpression(part, second, bike.optionSet, data("Red"));
        assertSame(second, GetAssignedExpressionOperation.getAssignedExpression(part, null));
        // Once a second independent expression is assigned, the first no longer has a latest
        // assignable, and the links made for Sporty are gone too.
        assertNull(ExpressionHelper.service.getLatestAssignable(first));
        assertTrue(ExpressionHelper.service.getWhereAssignedForAlias(sporty).isEmpty());
    }

    @Test
    void storesABasicExpressionByChoiceIdMapsItsChoicesAndRejectsAChoiceOutsideTheOptionSet() throws Exception {
        Bike bike = new Bike();
        Part part = bike.part();
        IndependentAssignedExpression iae = IAEFactory.newInstance(part).newInstance(part);
        iae = ExpressionHelper.service.assignIndependentExpression(part, iae, bike.optionSet,
                basic(bike, "Red", "Blue", "!Large"));

        assertTrue(iae.isBasicExpression());
        assertEquals("{\"display\":\"(Red || Blue) && !Large\",\"invalid\":false}",
                ExpressionHelper.getDisplayExpression(part, bike.container));

        ChoiceRule rule = (ChoiceRule) PersistenceHelper.manager.store(ChoiceRule.newChoiceRule());
        WTArrayList rules = new WTArrayList(Arrays.asList(rule));
        ExpressionHelper.service.assignBasicExpression(rules, bike.optionSet, basic(bike, "Red", "!Large"));
        // Each assignment replaces the rule's choice links. After !Blue only one link remains: to
        // Blue's master, marked as an exclusion.
        ExpressionHelper.service.assignBasicExpression(rules, bike.optionSet, basic(bike, "!Blue"));
        QueryResult links = PersistenceHelper.manager.navigate(rule, ChoiceMappableChoiceLink.CHOICE_MASTER_ROLE,
                ChoiceMappableChoiceLink.class, false);
        assertEquals(1, links.size());
        ChoiceMappableChoiceLink link = (ChoiceMappableChoiceLink) links.nextElement();
        assertSame(bike.choices.get("Blue").getMaster(), link.getChoiceMaster());
        assertTrue(link.isExclude());

        // A second Bike has its own choices, so its Red lies outside bike.optionSet and the
        // assignment throws.
        Bike other = new Bike();
        IndependentAssignedExpression foreign = IAEFactory.newInstance(part).newInstance(part);
        assertThrows(WTException.class, () -> ExpressionHelper.service.assignIndependentExpression(part, foreign,
                bike.optionSet, basic(other, "Red")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void rendersAssignedChoicesAndAdvancedExpressionsForTheRulesColumn() throws Exception {
        Bike bike = new Bike();
        ChoiceFilterData red = new ChoiceFilterData(1, "Red", "CH-Red", 7, "Color", "O-Color");
        red.setDescription("bright");
        Set<ChoiceFilterData> included = new LinkedHashSet<ChoiceFilterData>(Arrays.asList(red,
                new ChoiceFilterData(2, "Blue", "CH-Blue", 7, "Color", "O-Color"),
                new ChoiceFilterData(3, "Small", "CH-Small", 8, "Size", "O-Size")));
        Set<ChoiceFilterData> excluded = Collections.singleton(new ChoiceFilterData(4, "Large", "CH-Large", 8, "Size", "O-Size"));
        Set<ChoiceFilterData>[] sets = new Set[] { included, excluded };
        ExpressionRenderer renderer = ExpressionPropertiesHelper.getExpressionRenderer();
        // Included choices of the same option are OR-ed and sorted by name (Blue before Red),
        // different options are AND-ed, and excluded choices get NOT. The tooltip adds each
        // description in parentheses, and a false flag prints the number instead of the name.
        assertEquals("(Blue OR Red) AND Small AND NOT Large", renderer.getBasicExpression(sets, true));
        assertEquals("(Blue OR Red (bright)) AND Small AND NOT Large", renderer.getBasicExpressionTooltip(sets, true));
        assertEquals("CH-Red", renderer.getBasicExpression(new Set[] { Collections.singleton(red) }, false));

        Part part = bike.part();
        ExpressionHelper.service.assignLocalExpression(part, data("Red && !Large", "Blue"), bike.optionSet, bike.container);
        // Reads the data that assignLocalExpression left in the part's field.
        LogicalExpressionInfo info = new LogicalExpressionInfo((ComplexExpressionData) part.getExpressionData(),
                Collections.<ExpressionMemberBean>emptyList());
        // Each member is wrapped in parentheses and joined with ||, or with OR in the tooltip; a
        // false flag prints choice numbers.
        assertEquals("(Red && !Large) || (Blue)", renderer.getAdvancedExpression(info, true));
        assertEquals("(CH-Red AND NOT CH-Large) OR (CH-Blue)", renderer.getAdvancedExpressionTooltip(info, false));
    }

    /** The selection of the named choices of the bike; a leading ! excludes the choice. */
    private static BasicExpressionData basic(Bike bike, String... names) {
        Set<BasicExpressionData.Member> members = new LinkedHashSet<BasicExpressionData.Member>();
        for (String name : names) {
            // The ! is stripped to look up the choice, and the leading ! becomes the member's
            // exclude flag. The option id is taken from bike.options under the choice's name, and
            // the choice id from its master.
            Choice choice = bike.choices.get(name.replace("!", ""));
            members.add(new BasicExpressionData.Member(choice.getName(),
                    PersistenceHelper.getObjectIdentifier(bike.options.get(choice.getName())).getStringValue(),
                    PersistenceHelper.getObjectIdentifier(choice.getMaster()).getStringValue(), name.startsWith("!")));
        }
        return new BasicExpressionData(members);
    }
}
