// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.util.WTPropertyVetoException;

/**
 * A condition: an operand, an operator and, unless the operator is unary (TRUE, FALSE, IS NULL,
 * IS NOT NULL), a second operand. Outer join 1 or 2 lets the class of the first or the second
 * operand be missing (null) in a row when no object of it meets the condition.
 */
public class SearchCondition implements WhereExpression {

    public static final String EQUAL = "=";
    public static final String NOT_EQUAL = "<>";
    public static final String LESS_THAN = "<";
    public static final String LESS_THAN_OR_EQUAL = "<=";
    public static final String GREATER_THAN = ">";
    public static final String GREATER_THAN_OR_EQUAL = ">=";
    public static final String LIKE = "LIKE";
    public static final String NOT_LIKE = "NOT LIKE";
    public static final String IN = "IN";
    public static final String NOT_IN = "NOT IN";
    public static final String IS_NULL = "IS NULL";
    public static final String NOT_NULL = "IS NOT NULL";
    public static final String IS_TRUE = "TRUE";
    public static final String IS_FALSE = "FALSE";

    public static final int NO_OUTER_JOIN = 0;
    public static final int LEFT_OUTER_JOIN = 1;
    public static final int RIGHT_OUTER_JOIN = 2;

    private final RelationalExpression left;
    private final String operator;
    private final RelationalExpression right;
    private boolean caseSensitive = true;
    private int outerJoin;

    public SearchCondition(RelationalExpression left, String operator, RelationalExpression right) {
        this.left = left;
        this.operator = operator.trim().toUpperCase();
        this.right = right;
    }

    public SearchCondition(RelationalExpression left, String operator) {
        this(left, operator, null);
    }

    public SearchCondition(Class targetClass, String attribute, String operator, Object value) {
        this(new ClassAttribute(targetClass, attribute), operator, new ConstantExpression(value));
    }

    public SearchCondition(Class targetClass, String attribute, String operator, long value) {
        this(targetClass, attribute, operator, (Object) Long.valueOf(value));
    }

    public SearchCondition(Class targetClass, String attribute, String operator, double value) {
        this(targetClass, attribute, operator, (Object) Double.valueOf(value));
    }

    public SearchCondition(Class targetClass, String attribute, String operator, boolean value) {
        this(targetClass, attribute, operator, (Object) Boolean.valueOf(value));
    }

    public SearchCondition(Class targetClass, String attribute, String operator, String value, boolean caseSensitive) {
        this(targetClass, attribute, operator, (Object) value);
        this.caseSensitive = caseSensitive;
    }

    /** A unary condition: TRUE, FALSE, IS NULL or IS NOT NULL. */
    public SearchCondition(Class targetClass, String attribute, String unaryOperator) {
        this(new ClassAttribute(targetClass, attribute), unaryOperator, null);
    }

    public SearchCondition(Class targetClass, String attribute, boolean isTrue) {
        this(new ClassAttribute(targetClass, attribute), isTrue ? IS_TRUE : IS_FALSE, null);
    }

    /** The attribute is one of the ids. */
    public SearchCondition(Class targetClass, String attribute, long[] values) {
        this(new ClassAttribute(targetClass, attribute), IN, new ArrayExpression(values));
    }

    /** A join: the two attributes are equal. */
    public SearchCondition(Class targetClass, String attribute, Class otherClass, String otherAttribute) {
        this(new ClassAttribute(targetClass, attribute), EQUAL, new ClassAttribute(otherClass, otherAttribute));
    }

    public RelationalExpression getLeftOperand() {
        return left;
    }

    public String getOperator() {
        return operator;
    }

    public RelationalExpression getRightOperand() {
        return right;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public int getOuterJoin() {
        return outerJoin;
    }

    public void setOuterJoin(int outerJoin) throws WTPropertyVetoException {
        this.outerJoin = outerJoin;
    }

    @Override
    public String toString() {
        return left + " " + operator + (right == null ? "" : " " + right) + (outerJoin == 0 ? "" : " (+" + outerJoin + ")");
    }
}
