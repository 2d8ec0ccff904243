package com.lorlevik.wpcfg.logic;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

/**
 * How an expression tree is printed: members by name, number or id, operators as symbols
 * ({@code && || !}) or, read-only, as words ({@code AND OR NOT}). Text printed by a context that
 * is not read-only parses back to the same tree; read-only text is for display.
 */
public class ExpressionPrintContext {

    public static final int MEMBER_NAME = 0;
    public static final int MEMBER_NUMBER = 1;
    /** Member ids such as {@code C1234}, the internal format the rules engine evaluates. */
    public static final int MEMBER_ID = 2;

    private static final int OR = 1, AND = 2, NOT = 3, COMPARISON = 4, PRIMARY = 5;

    private final int memberFormat;
    private final boolean readOnly;

    public ExpressionPrintContext() {
        this(MEMBER_NAME, false);
    }

    public ExpressionPrintContext(int memberFormat, boolean readOnly) {
        this.memberFormat = memberFormat;
        this.readOnly = readOnly;
    }

    public String printOperator(Expression expression) {
        if (expression instanceof ExpressionAnd) {
            return readOnly ? "AND" : "&&";
        } else if (expression instanceof ExpressionOr) {
            return readOnly ? "OR" : "||";
        } else if (expression instanceof ExpressionNot) {
            return readOnly ? "NOT" : "!";
        } else if (expression instanceof ExpressionEqual) {
            return "==";
        } else if (expression instanceof ExpressionClassMethod) {
            return ((ExpressionClassMethod) expression).getMethodSymbol();
        }
        return "";
    }

    /**
     * A comparison as {@code a >= b} or {@code >= L150} (see printComparison); any other function
     * as {@code package.Class.method(a, b)}, read-only as {@code Class.method(a, b)}.
     */
    public String printFunction(ExpressionClassMethod function) {
        Method method = function.getMethod();
        if (PredefinedFunctions.isPredefined(method)) {
            return printComparison(function);
        }
        StringBuilder text = new StringBuilder(readOnly ? method.getDeclaringClass().getSimpleName() : method.getDeclaringClass().getName());
        text.append('.').append(method.getName()).append('(');
        for (int i = 0; i < function.getNumArgs(); i++) {
            text.append(i > 0 ? ", " : "").append(print(function.getArg(i)));
        }
        return text.append(')').toString();
    }

    /**
     * Display JSON of the members of a parse status, joined by OR, as the option data utilities
     * read it: {@code {"display": ..., "tooltip": ..., "invalid": ...}}. A member that did not
     * parse shows its text and makes the whole invalid; the tooltip is left out without a
     * tooltip context.
     */
    public String printDisplayJSON(ComplexExpressionParseStatus status, ExpressionPrintContext tooltipContext) {
        StringBuilder json = new StringBuilder("{\"display\":").append(quoteJSON(printMembers(status)));
        if (tooltipContext != null) {
            json.append(",\"tooltip\":").append(quoteJSON(tooltipContext.printMembers(status)));
        }
        return json.append(",\"invalid\":").append(!status.isValid()).append('}').toString();
    }

    private String printMembers(ComplexExpressionParseStatus status) {
        StringBuilder text = new StringBuilder();
        boolean several = status.getExpressionTexts().size() > 1;
        for (Map.Entry<String, String> member : status.getExpressionTexts().entrySet()) {
            Expression expression = status.getExpressionMap().get(member.getKey());
            String printed = expression != null ? print(expression, several ? NOT : OR)
                    : several ? "(" + member.getValue() + ")" : member.getValue();
            text.append(text.length() > 0 ? " " + (readOnly ? "OR" : "||") + " " : "").append(printed);
        }
        return text.toString();
    }

    String print(Expression expression) {
        if (expression instanceof ExpressionParameter) {
            return printParameter(((ExpressionParameter) expression).getDefinition());
        } else if (expression instanceof ExpressionExternalReference) {
            return ((ExpressionExternalReference) expression).getDottedName();
        } else if (expression instanceof AtomExpression) {
            return printValue(((AtomExpression) expression).getValue());
        } else if (expression instanceof ExpressionNot) {
            return printOperator(expression) + (readOnly ? " " : "") + print(expression.getArg(0), PRIMARY);
        } else if (expression instanceof ExpressionClassMethod) {
            return printFunction((ExpressionClassMethod) expression);
        } else if (expression instanceof ExpressionEqual) {
            return printComparison(expression);
        }
        int level = precedence(expression);
        return print(expression.getArg(0), level) + " " + printOperator(expression) + " " + print(expression.getArg(1), level);
    }

    /**
     * {@code a >= b}, or {@code >= L150} when the left side is the option of the choice on the
     * right.
     */
    private String printComparison(Expression comparison) {
        String right = printOperator(comparison) + " " + print(comparison.getArg(1), PRIMARY);
        return isImpliedOption(comparison) ? right : print(comparison.getArg(0), PRIMARY) + " " + right;
    }

    /**
     * Prints the expression, in parentheses when it binds looser than {@code level} allows.
     */
    private String print(Expression expression, int level) {
        String text = print(expression);
        return precedence(expression) < level ? "(" + text + ")" : text;
    }

    private static int precedence(Expression expression) {
        if (expression instanceof ExpressionOr) {
            return OR;
        } else if (expression instanceof ExpressionAnd) {
            return AND;
        } else if (expression instanceof ExpressionNot) {
            return NOT;
        } else if (expression instanceof ExpressionEqual
                || (expression instanceof ExpressionClassMethod && PredefinedFunctions.isPredefined(((ExpressionClassMethod) expression).getMethod()))) {
            return COMPARISON;
        }
        return PRIMARY;
    }

    private static boolean isImpliedOption(Expression comparison) {
        if (!(comparison.getArg(0) instanceof ExpressionParameter) || !(comparison.getArg(1) instanceof ExpressionParameter)) {
            return false;
        }
        BaseParameter option = ((ExpressionParameter) comparison.getArg(0)).getDefinition();
        BaseParameter choice = ((ExpressionParameter) comparison.getArg(1)).getDefinition();
        return option instanceof OptionMemberDefinition && choice instanceof ChoiceMemberDefinition
                && ((ChoiceMemberDefinition) choice).getOption() != null
                && option.getKey().equals(((ChoiceMemberDefinition) choice).getOption().getKey());
    }

    private String printParameter(BaseParameter definition) {
        String text = memberFormat == MEMBER_NUMBER ? definition.getNumber() : memberFormat == MEMBER_ID ? definition.getId() : null;
        if (text == null) {
            text = definition.getName();
        }
        return readOnly ? text : ExpressionLexer.quoteName(text);
    }

    private static String printValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        } else if (value instanceof Number) {
            return BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
        } else if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }

    private static String quoteJSON(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
