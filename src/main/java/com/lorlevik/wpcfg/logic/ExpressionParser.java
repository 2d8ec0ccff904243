/*
 * Turns expression text into an Expression tree by recursive descent over a token list built once
 * in the constructor, with the shared cursor pos advanced only by next. Each grammar level calls
 * the next tighter one, and or and and build left-nested chains, so a || b || c becomes Or(Or(a,
 * b), c). Names go to the caller's resolver first, then become literals, external references or
 * reflected static functions. The batch parse records errors per member instead of throwing, while
 * the single-text parse throws on empty text or on tokens left over after a complete expression.
 */
package com.lorlevik.wpcfg.logic;

import com.lorlevik.wpcfg.logic.ExpressionLexer.Token;
import com.lorlevik.wpcfg.logic.ExpressionLexer.Type;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Parses expression text into a tree. From loosest to tightest binding:
 * <pre>
 * or         := and { ("||" | "|" | "OR") and }
 * and        := unary { ("&amp;&amp;" | "&amp;" | "AND") unary }
 * unary      := ("!" | "NOT") unary | comparison
 * comparison := (COMPARE | EQUAL) primary        e.g. ">= L150": the choice's own option on the left
 *             | primary [ (COMPARE | EQUAL) primary ]
 * primary    := "(" or ")" | Class.method "(" [ or { "," or } ] ")" | name | 'quoted name'
 *             | "string" | number | TRUE | FALSE
 * COMPARE    := "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;="   (PredefinedFunctions)
 * EQUAL      := "==" | "="                               (ExpressionEqual)
 * </pre>
 * A name is what the resolver makes of it; failing that, an unquoted name is a number when it
 * looks like one, an external reference when it is dotted ({@code Engine.optionSet}), and an
 * error otherwise. Functions are public static true/false methods of the project's classes, named
 * in full.
 */
public final class ExpressionParser {

    /**
     * Optional minus, digits, optional fraction and optional exponent: "12", "-3.5" and "1e6"
     * match, but ".5" and "5." do not.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
    /**
     * A function name must start with this prefix before any class is loaded for it.
     */
    private static final String FUNCTION_PACKAGE = "com.lorlevik.";

    private final List<Token> tokens;
    /**
     * Consulted before the number and dotted-name fallbacks, so a member whose name looks like a
     * number resolves to that member.
     */
    private final ExpressionMemberResolver resolver;
    /** Lets a comparison with no left side stand over any member; it is then unknown. */
    private final boolean lenient;
    /**
     * Index of the current token; peek and next do no bounds checks, so every loop stops on a
     * token type.
     */
    private int pos;

    private ExpressionParser(String text, ExpressionMemberResolver resolver, boolean lenient) throws ExpressionParseException {
        // Tokenizing happens here, so a lexing error is thrown before any grammar rule runs.
        this.tokens = ExpressionLexer.tokenize(text);
        this.resolver = resolver;
        this.lenient = lenient;
    }

    public static Expression parse(String text, ExpressionMemberResolver resolver) throws ExpressionParseException {
        // Strict mode: a leading comparison whose operand is not a choice of a numeric option is
        // an error.
        return parse(text, resolver, false);
    }

    /**
     * Parses each member's text (member id to text, in order). Errors are collected per member in
     * the status, not thrown.
     */
    public static ComplexExpressionParseStatus parse(Map<String, String> members, ExpressionMemberResolver resolver) {
        ComplexExpressionParseStatus status = new ComplexExpressionParseStatus();
        for (Map.Entry<String, String> member : members.entrySet()) {
            // The text is stored before parsing so a member that fails still keeps its text in the
            // status.
            status.addText(member.getKey(), member.getValue());
            try {
                // A null text is parsed as "", which fails as empty and is stored as that member's
                // error.
                status.addExpression(member.getKey(), parse(member.getValue() == null ? "" : member.getValue(), resolver));
            } catch (ExpressionParseException e) {
                status.addError(member.getKey(), e.getMessage());
            }
        }
        return status;
    }

    static Expression parse(String text, ExpressionMemberResolver resolver, boolean lenient) throws ExpressionParseException {
        ExpressionParser parser = new ExpressionParser(text, resolver, lenient);
        // A stream with only END gets its own message at position 1 instead of the generic
        // unexpected end.
        if (parser.peek().type == Type.END) {
            throw new ExpressionParseException("The expression is empty", 0);
        }
        Expression expression = parser.or();
        // Leftover tokens after a full expression, as in "a b", are reported at the first leftover
        // token.
        if (parser.peek().type != Type.END) {
            throw parser.unexpected();
        }
        return expression;
    }

    static boolean isNumber(String text) {
        return NUMBER.matcher(text).matches();
    }

    private Token peek() {
        return tokens.get(pos);
    }

    private Token next() {
        return tokens.get(pos++);
    }

    /**
     * Builds the exception without advancing or throwing; callers throw it.
     */
    private ExpressionParseException unexpected() {
        Token token = peek();
        return new ExpressionParseException(token.type == Type.END ? "Unexpected end of expression" : "Unexpected '" + token.text + "'", token.start);
    }

    /**
     * Consumes the token only when it matches, so the error position is the offending token.
     */
    private void expect(Type type, String what) throws ExpressionParseException {
        if (peek().type != type) {
            throw new ExpressionParseException("Missing " + what, peek().start);
        }
        next();
    }

    private Expression or() throws ExpressionParseException {
        Expression expression = and();
        while (peek().type == Type.OR) {
            next();
            expression = new ExpressionOr(expression, and());
        }
        return expression;
    }

    private Expression and() throws ExpressionParseException {
        Expression expression = unary();
        while (peek().type == Type.AND) {
            next();
            expression = new ExpressionAnd(expression, unary());
        }
        return expression;
    }

    private Expression unary() throws ExpressionParseException {
        if (peek().type == Type.NOT) {
            next();
            // Recursive, so "!!a" nests two Nots; NOT binds tighter than AND, so "!a && b" is (!a)
            // && b.
            return new ExpressionNot(unary());
        }
        return comparison();
    }

    private Expression comparison() throws ExpressionParseException {
        if (peek().type == Type.COMPARE || peek().type == Type.EQUAL) {
            Token op = next();
            // The operand's token is taken before primary consumes it, so an error points at the
            // operand.
            Token at = peek();
            return impliedComparison(op, primary(), at);
        }
        Expression left = primary();
        if (peek().type == Type.COMPARE || peek().type == Type.EQUAL) {
            // Comparisons do not chain: in "a < b < c" the second "<" is left over and reported by
            // parse.
            return comparison(next(), left, primary());
        }
        return left;
    }

    private static Expression comparison(Token op, Expression left, Expression right) {
        // "==" and "=" give ExpressionEqual; any other operator maps through its symbol to the
        // matching PredefinedFunctions method.
        return op.type == Type.EQUAL ? new ExpressionEqual(left, right) : new ExpressionClassMethod(PredefinedFunctions.forSymbol(op.text), left, right);
    }

    /**
     * {@code >= L150}: the option of the numeric choice L150 is the left side.
     */
    private Expression impliedComparison(Token op, Expression operand, Token at) throws ExpressionParseException {
        // For ">= L150" with L150 a choice of a numeric option O, the tree is ge(O, L150): the
        // option's value on the left, the choice on the right.
        BaseParameter definition = operand instanceof ExpressionParameter ? ((ExpressionParameter) operand).getDefinition() : null;
        if (definition instanceof ChoiceMemberDefinition && ((ChoiceMemberDefinition) definition).getOption() != null
                && NumericDataHelper.isNumericDataType(((ChoiceMemberDefinition) definition).getDataType())) {
            return comparison(op, new ExpressionParameter(((ChoiceMemberDefinition) definition).getOption()), operand);
        }
        if (lenient) {
            // Lenient mode puts an unknown (null) atom on the left, so the comparison evaluates to
            // unknown.
            return comparison(op, new AtomExpression(null), operand);
        }
        throw new ExpressionParseException("'" + op.text + "' without a left side needs a choice of a numeric option", at.start);
    }

    private Expression primary() throws ExpressionParseException {
        Token token = peek();
        switch (token.type) {
        case LPAREN:
            next();
            Expression expression = or();
            expect(Type.RPAREN, "')'");
            // No node is made for parentheses; grouping exists only in the shape of the tree.
            return expression;
        case STRING:
            next();
            return new AtomExpression(token.text);
        case QUOTED:
            next();
            return member(token, true);
        case NAME:
            next();
            // A name directly followed by "(" is a function call; otherwise it is a member.
            return peek().type == Type.LPAREN ? call(token) : member(token, false);
        default:
            throw unexpected();
        }
    }

    private Expression member(Token token, boolean quoted) throws ExpressionParseException {
        String name = token.text;
        // Checked before the resolver and case-sensitive, so a member named TRUE must be quoted,
        // while "true" goes to the resolver.
        if (!quoted && (name.equals("TRUE") || name.equals("FALSE"))) {
            return new AtomExpression(Boolean.valueOf(name.equals("TRUE")));
        }
        BaseParameter definition = resolver.resolve(name);
        if (definition != null) {
            return new ExpressionParameter(definition);
        }
        // Quoted names never become numbers or references; they must resolve.
        if (!quoted && isNumber(name)) {
            return new AtomExpression(Double.valueOf(name));
        }
        int dot = name.indexOf('.');
        // The dot may not be first or last: "Engine.optionSet" gives "Engine" and ["optionSet"],
        // "a.b.c" gives "a" and ["b", "c"]; split with -1 keeps empty parts, so "a..b" gives ["",
        // "b"].
        if (!quoted && dot > 0 && dot < name.length() - 1) {
            String[] path = name.substring(dot + 1).split("\\.", -1);
            return new ExpressionExternalReference(name.substring(0, dot), path);
        }
        throw new ExpressionParseException("Unknown choice or option '" + name + "'", token.start);
    }

    private Expression call(Token name) throws ExpressionParseException {
        // Called with the name already consumed; this consumes the "(".
        expect(Type.LPAREN, "'('");
        List<Expression> args = new ArrayList<Expression>();
        // An empty list "f()" looks for a method with zero parameters.
        if (peek().type != Type.RPAREN) {
            args.add(or());
            while (peek().type == Type.COMMA) {
                next();
                args.add(or());
            }
        }
        expect(Type.RPAREN, "')'");
        // The method is looked up only after all arguments are parsed, matching by parameter
        // count.
        return new ExpressionClassMethod(findFunction(name, args.size()), args.toArray(new Expression[0]));
    }

    private static Method findFunction(Token name, int argCount) throws ExpressionParseException {
        // The last dot splits class from method: "com.lorlevik.x.Util.isBig" loads
        // "com.lorlevik.x.Util" and looks for isBig.
        int dot = name.text.lastIndexOf('.');
        if (dot > 0 && name.text.startsWith(FUNCTION_PACKAGE)) {
            try {
                // Passing false to Class.forName keeps the class from being initialized during
                // lookup.
                Class<?> type = Class.forName(name.text.substring(0, dot), false, ExpressionParser.class.getClassLoader());
                // getMethods lists only public methods, inherited ones included; the first match
                // in its unspecified order is returned.
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(name.text.substring(dot + 1)) && method.getParameterCount() == argCount
                            && Modifier.isStatic(method.getModifiers())
                            && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                        return method;
                    }
                }
            } catch (ClassNotFoundException e) {
                // reported below
            }
        }
        // A name without the prefix, a class that is not found and a lack of any matching method
        // all end in this one error.
        throw new ExpressionParseException("Unknown function '" + name.text + "' with " + argCount + " arguments", name.start);
    }
}
