/*
 * Exercises the option expression language against a small fixed option set. It covers parsing
 * text into a tree of and, or, not, parameter and comparison nodes, and printing that tree back by
 * name, number or id. It also covers collecting parse errors per member, and evaluating with
 * three-valued logic, where null means unknown. Every parse here resolves members through the
 * OPTION_SET lambda, and evaluation reads a map from member names or ids to booleans or numbers.
 * Further tests cover the two rewrites of numeric comparisons into option variables, function
 * calls given the filtered bean, and external references kept by a logic base.
 */
package com.lorlevik.wpcfg.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.wpcfg.logic.bean.ChoiceMemberBean;
import com.lorlevik.wpcfg.logic.bean.ExpressionMemberBean;
import com.lorlevik.wpcfg.logic.bean.OptionMemberBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionLanguageTest {

    /**
     * Color holds string choices and Length numeric ones; a bare comparison such as ">= L100"
     * compares a choice's value against its option.
     */
    private static final OptionMemberDefinition COLOR = new OptionMemberDefinition("O1", "OPT-1", "Color", NumericDataHelper.STRING);
    private static final OptionMemberDefinition LENGTH = new OptionMemberDefinition("O2", "OPT-2", "Length", NumericDataHelper.NUMERIC);
    /**
     * The helper gives string type when no value is passed, so Red, Blue and Sun roof are string
     * choices, and L100 and L200 are numeric with values 100 and 200.
     */
    private static final ChoiceMemberDefinition RED = choice("C11", "CH-11", "Red", null, COLOR);
    private static final ChoiceMemberDefinition BLUE = choice("C12", "CH-12", "Blue", null, COLOR);
    private static final ChoiceMemberDefinition SUNROOF = choice("C13", "CH-13", "Sun roof", null, COLOR);
    private static final ChoiceMemberDefinition L100 = choice("C21", "CH-21", "L100", 100.0, LENGTH);
    private static final ChoiceMemberDefinition L200 = choice("C22", "CH-22", "L200", 200.0, LENGTH);

    /** Finds a member by name, number or id, as an option set would for any print format. */
    private static final ExpressionMemberResolver OPTION_SET = name -> {
        // Members are tried in this order, and the first whose name, number or id equals the text
        // wins; null tells the parser the name is unknown, as with Purple below.
        for (BaseParameter member : Arrays.asList(COLOR, LENGTH, RED, BLUE, SUNROOF, L100, L200)) {
            if (name.equals(member.getName()) || name.equals(member.getNumber()) || name.equals(member.getId())) {
                return member;
            }
        }
        return null;
    };

    private static ChoiceMemberDefinition choice(String id, String number, String name, Double value, OptionMemberDefinition option) {
        return new ChoiceMemberDefinition(id, number, name, value == null ? NumericDataHelper.STRING : NumericDataHelper.NUMERIC, value, option);
    }

    private static Map<String, Object> values(Object... pairs) {
        // Arguments alternate key and value, and an odd count makes pairs[i + 1] throw. A null
        // value is kept and evaluates as unknown.
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return values;
    }

    @Test
    void parsesChoicesNegationAndANumericComparisonIntoTheTree() throws Exception {
        // && binds tighter than ||, and ! applies only to Blue. ">= L100" has no left side, so it
        // becomes a comparison of L100's option Length against L100.
        Expression expression = ExpressionParser.parse("Red && !Blue || >= L100", OPTION_SET);

        ExpressionOr or = assertInstanceOf(ExpressionOr.class, expression);
        ExpressionAnd and = assertInstanceOf(ExpressionAnd.class, or.getArg(0));
        assertSame(RED, ((ExpressionParameter) and.getArg(0)).getDefinition());
        ExpressionNot not = assertInstanceOf(ExpressionNot.class, and.getArg(1));
        assertSame(BLUE, ((ExpressionParameter) not.getArg(0)).getDefinition());
        ExpressionClassMethod compare = assertInstanceOf(ExpressionClassMethod.class, or.getArg(1));
        assertEquals(">=", compare.getMethodSymbol());
        assertSame(PredefinedFunctions.class, compare.getMethod().getDeclaringClass());
        assertSame(LENGTH, ((ExpressionParameter) compare.getArg(0)).getDefinition());
        assertSame(L100, ((ExpressionParameter) compare.getArg(1)).getDefinition());
    }

    @Test
    void printsBackInEachFormatAndTheEditableFormsParseAgain() throws Exception {
        // Single & and |, the word NOT and a quoted name are all accepted as input; printing below
        // normalizes them.
        Expression expression = ExpressionParser.parse("(Red | 'Sun roof') & NOT Blue || Length < 150", OPTION_SET);

        String byName = expression.toString(new ExpressionPrintContext());
        // The default context prints names and quotes only the one with a space.
        assertEquals("(Red || 'Sun roof') && !Blue || Length < 150", byName);
        assertEquals("(CH-11 || CH-13) && !CH-12 || OPT-2 < 150",
                expression.toString(new ExpressionPrintContext(ExpressionPrintContext.MEMBER_NUMBER, false)));
        assertEquals("(C11 || C13) && !C12 || O2 < 150",
                expression.toString(new ExpressionPrintContext(ExpressionPrintContext.MEMBER_ID, false)));
        // The word form prints AND, OR and NOT with names unquoted; it is only printed here, never
        // parsed again.
        assertEquals("(Red OR Sun roof) AND NOT Blue OR Length < 150",
                expression.toString(new ExpressionPrintContext(ExpressionPrintContext.MEMBER_NAME, true)));
        // The symbol form by name parses back to the same text.
        assertEquals(byName, ExpressionParser.parse(byName, OPTION_SET).toString());
        // A comparison without a left side prints without one, with its choice given by id.
        assertEquals(">= C21", ExpressionParser.parse(">= L100", OPTION_SET)
                .toString(new ExpressionPrintContext(ExpressionPrintContext.MEMBER_ID, false)));
    }

    @Test
    void aBadMemberIsAnErrorInTheStatusNotAThrow() {
        Map<String, String> members = new LinkedHashMap<String, String>();
        members.put("EXP1", "Red && Purple");
        members.put("EXP2", "Blue || Red");

        // Parsing a map of members reports errors per key instead of throwing, and a failed member
        // is left out of the expression map.
        ComplexExpressionParseStatus status = ExpressionParser.parse(members, OPTION_SET);

        assertFalse(status.isValid());
        // Positions are one-based: "Red && " is seven characters, so Purple starts at 8.
        assertEquals(Collections.singletonMap("EXP1", "Unknown choice or option 'Purple' at position 8"), status.getErrors());
        assertEquals(Collections.singleton("EXP2"), status.getExpressionMap().keySet());
        // The display joins all members with ||, each in parentheses, bad ones included, and flags
        // the result invalid.
        assertEquals("{\"display\":\"(Red && Purple) || (Blue || Red)\",\"tooltip\":\"(Red && Purple) OR (Blue OR Red)\",\"invalid\":true}",
                new ExpressionPrintContext().printDisplayJSON(status, new ExpressionPrintContext(ExpressionPrintContext.MEMBER_NAME, true)));
    }

    @Test
    void evaluatesAgainstSelectedChoicesAndOptionValues() throws Exception {
        // Choices are keyed by id, and Length's value is keyed by its option id O2, here 150.
        Map<String, Object> selected = values("C11", true, "C12", false, "O2", 150.0);

        assertEquals(Boolean.TRUE, evaluate("Red && !Blue && >= L100", selected));
        assertEquals(Boolean.FALSE, evaluate("Red && >= L200", selected));
        assertEquals(Boolean.TRUE, evaluate("Length == 150 && Length != 100 && Length > 149.5 && Length <= 150", selected));
        // Both 150 < 100 and 150 == 100 are false.
        assertEquals(Boolean.FALSE, evaluate("Length < L100 || == L100", selected));
    }

    private static Boolean evaluate(String text, Map<String, Object> values) throws Exception {
        return BooleanExpressionEvaluator.evaluate(ExpressionParser.parse(text, OPTION_SET), values, null);
    }

    @Test
    void rulesEngineRewritesNumericMembersToOptionVariables() throws Exception {
        Map<String, String> idMap = Collections.singletonMap("C21", "O2");
        // The map takes the choice id C21 to its option id O2.
        String converted = NumericOperatorInternalFormatConverter.convertExpressionString("C11 && !(>= C21)", idMap, 'C');

        // ">= C21" becomes a comparison of the option variable O2 against O2_C21, which holds the
        // choice's value.
        assertEquals("C11 && !(O2 >= O2_C21)", converted);
        // With O2 at 50, 50 >= 100 is false, its negation is true, and C11 is true, so the result
        // is true; with 150 on the next line it is false.
        assertEquals(Boolean.TRUE, BooleanExpressionEvaluator.evaluate(converted, values("C11", true, "C21", null, "O2_C21", 100.0, "O2", 50.0)));
        assertEquals(Boolean.FALSE, BooleanExpressionEvaluator.evaluate(converted, values("C11", true, "C21", null, "O2_C21", 100.0, "O2", 150.0)));
        // no value entered for the option: unknown
        assertNull(BooleanExpressionEvaluator.evaluate(converted, values("C11", true, "C21", null, "O2_C21", 100.0, "O2", null)));
    }

    @Test
    void filterRewritesNumericBeansToTheirOptionAndNumericNames() throws Exception {
        // The converter names variables from the beans, so L100 yields Length and Length_L100.
        OptionMemberBean length = new OptionMemberBean("Length");
        List<ExpressionMemberBean> members = Arrays.<ExpressionMemberBean>asList(
                new ChoiceMemberBean("Red", 11, 1, NumericDataHelper.STRING, null, null),
                new ChoiceMemberBean("L100", 21, 2, NumericDataHelper.NUMERIC, 100.0, length));
        String converted = new DefaultNumericOperatorConverter().convertExpressionString("Red && >= L100", members, false);

        assertEquals("Red && Length >= Length_L100", converted);
        // 150 >= 100 is true; L100 itself is false, but it no longer appears in the converted
        // text.
        assertEquals(Boolean.TRUE, BooleanExpressionEvaluator.evaluate(converted,
                values("Red", true, "L100", false, "Length_L100", 100.0, "Length", 150.0), null));
    }

    @Test
    void unknownMembersFollowThreeValuedLogic() throws Exception {
        Map<String, Object> values = values("T", true, "F", false, "U", null);

        // A false side decides && and a true side decides ||, even when the other side is unknown.
        assertEquals(Boolean.FALSE, BooleanExpressionEvaluator.evaluate("U && F", values));
        assertEquals(Boolean.TRUE, BooleanExpressionEvaluator.evaluate("U || T", values));
        assertNull(BooleanExpressionEvaluator.evaluate("U && T", values));
        // The negation of unknown stays unknown, and or-ing it with false leaves it unknown.
        assertNull(BooleanExpressionEvaluator.evaluate("!U || F", values));
        // a name the map lacks is unknown too, not an error
        assertNull(BooleanExpressionEvaluator.evaluate("Missing", values));
        // an unconverted comparison over a member without an option is unknown
        assertNull(BooleanExpressionEvaluator.evaluate(">= T", values));
    }

    @Test
    void andBindsTighterThanOrAndNotCoversAComparison() throws Exception {
        assertEquals(Boolean.TRUE, BooleanExpressionEvaluator.evaluate("T || F && F", values("T", true, "F", false)));
        assertEquals(Boolean.FALSE, BooleanExpressionEvaluator.evaluate("(T || F) && F", values("T", true, "F", false)));
        // ! covers the whole comparison: 2 >= 1 is true, so the result is false.
        assertEquals(Boolean.FALSE, BooleanExpressionEvaluator.evaluate("!X >= 1", values("X", 2.0)));
        assertEquals("!(Length >= 1)", ExpressionParser.parse("!Length >= 1", OPTION_SET).toString());
    }

    @Test
    void namesThatCollideWithTheSyntaxAreQuotedOnPrint() throws Exception {
        // One name is a keyword and the other holds parentheses, so both must be quoted to parse
        // back as single members.
        BaseParameter and = new BaseParameter("AND");
        BaseParameter paren = new BaseParameter("a(b)");
        ExpressionMemberResolver resolver = name -> name.equals("AND") ? and : name.equals("a(b)") ? paren : null;
        Expression expression = new ExpressionOr(new ExpressionParameter(and), new ExpressionParameter(paren));

        assertEquals("'AND' || 'a(b)'", expression.toString());
        Expression reparsed = ExpressionParser.parse(expression.toString(), resolver);
        assertSame(and, ((ExpressionParameter) reparsed.getArg(0)).getDefinition());
        assertSame(paren, ((ExpressionParameter) reparsed.getArg(1)).getDefinition());
    }

    @Test
    void malformedTextIsRejectedWithItsPosition() {
        // The text has 12 characters, so the missing parenthesis is reported at 13, just past the
        // end.
        assertEquals("Missing ')' at position 13", parseError("(Red || Blue"));
        assertEquals("The expression is empty at position 1", parseError("  "));
        assertEquals("Unexpected 'Blue' at position 5", parseError("Red Blue"));
        // Red is a string choice, so a comparison on it has no numeric option; Red starts at
        // position 4.
        assertEquals("'>=' without a left side needs a choice of a numeric option at position 4", parseError(">= Red"));
        // The position given is that of the opening quote.
        assertEquals("Missing closing ' at position 8", parseError("Red || 'Sun"));
    }

    private static String parseError(String text) {
        return assertThrows(ExpressionParseException.class, () -> ExpressionParser.parse(text, OPTION_SET)).getMessage();
    }

    @Test
    void anExpressionThatIsNoTruthValueFailsEvaluation() {
        // Length resolves to a number, not a truth value, so && cannot take it.
        assertThrows(IllegalArgumentException.class, () -> BooleanExpressionEvaluator.evaluate("Length && Red", values("Length", 1.0, "Red", true)));
    }

    /** A function of the kind the navigation filter uses: it takes the bean being filtered. */
    public static class Dates {
        public static boolean after(Link link, String date) {
            // A null bean passes; otherwise the dates compare as strings, so "2021-05-05" comes
            // after "2020-01-01".
            return link == null || link.date.compareTo(date) > 0;
        }
    }

    public static class Link {
        final String date;

        Link(String date) {
            this.date = date;
        }
    }

    @Test
    void functionsGetTheFilteredBeanSubstitutedAndOnlyProjectClassesAreCallable() throws Exception {
        // The nested class is named with $, and link is the argument name the traverser replaces
        // with its bean.
        String text = "com.lorlevik.wpcfg.logic.ExpressionLanguageTest$Dates.after(link, \"2020-01-01\")";

        assertEquals(Boolean.TRUE, BooleanExpressionEvaluator.evaluate(text, values(), new ValueSubstitutionExpressionTraverser(new Link("2021-05-05"))));
        assertEquals(Boolean.FALSE, BooleanExpressionEvaluator.evaluate(text, values(), new ValueSubstitutionExpressionTraverser(new Link("2019-05-05"))));
        // With Red in place of link, the call parses against the option set and prints back with
        // the member name.
        ExpressionClassMethod call = (ExpressionClassMethod) ExpressionParser.parse(text.replace("link", "Red"), OPTION_SET);
        assertEquals("com.lorlevik.wpcfg.logic.ExpressionLanguageTest$Dates.after(Red, \"2020-01-01\")", new ExpressionPrintContext().printFunction(call));
        // A java.lang method is reported as an unknown function, with its argument count and
        // position.
        assertEquals("Unknown function 'java.lang.Boolean.getBoolean' with 1 arguments at position 1", parseError("java.lang.Boolean.getBoolean(\"x\")"));
    }

    @Test
    void constraintsOfALogicBaseExposeTheirExternalReferences() throws Exception {
        // The dotted name Engine.optionSet is kept as an external reference, split into the
        // parameter Engine and the path optionSet.
        Expression constraint = ExpressionParser.parse("Red || Engine.optionSet = \"Standard\"", OPTION_SET);
        LogicBase logicBase = new LogicBase(Collections.singletonList(new ConstraintExpression(constraint)),
                Collections.singletonMap(FamilyLogicHelper.FAMILY_PART, "true"));

        Expression expression = ((ConstraintExpression) logicBase.getConstraints().nextElement()).getExpression();
        ExpressionExternalReference reference = expression.getExternalReferences().get(0);
        assertEquals("Engine", reference.getParameterName());
        assertEquals(Collections.singletonList("optionSet"), Arrays.asList(reference.getReferencePath()));
        // The family flag passed to the constructor is read back from the app data map.
        assertTrue(FamilyLogicHelper.isFamilyPart((Map<?, ?>) logicBase.getAppData(null)));
    }
}
