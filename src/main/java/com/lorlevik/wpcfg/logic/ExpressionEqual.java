package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Equality of two values ({@code a == b}, also written {@code a = b}): numbers by value,
 * anything else by equals; a choice of a numeric option stands for its number, so
 * {@code == L150} tests the option's value. Unknown if either side is unknown.
 */
public class ExpressionEqual extends BinaryExpression {

    public ExpressionEqual(Expression left, Expression right) {
        super(left, right);
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        Object left = choiceValue(getArg(0)) != null ? choiceValue(getArg(0)) : getArg(0).evaluate(values, traverser);
        Object right = choiceValue(getArg(1)) != null ? choiceValue(getArg(1)) : getArg(1).evaluate(values, traverser);
        if (left == null || right == null) {
            return null;
        }
        if (left instanceof Number && right instanceof Number) {
            return ((Number) left).doubleValue() == ((Number) right).doubleValue();
        }
        return left.equals(right);
    }
}
