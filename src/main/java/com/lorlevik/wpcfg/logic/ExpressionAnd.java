package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Conjunction in three-valued logic: FALSE if either side is FALSE, otherwise unknown if either
 * side is unknown, otherwise TRUE.
 */
public class ExpressionAnd extends BinaryExpression {

    public ExpressionAnd(Expression left, Expression right) {
        super(left, right);
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        Boolean left = truth(getArg(0).evaluate(values, traverser), getArg(0));
        if (Boolean.FALSE.equals(left)) {
            return Boolean.FALSE;
        }
        Boolean right = truth(getArg(1).evaluate(values, traverser), getArg(1));
        if (Boolean.FALSE.equals(right)) {
            return Boolean.FALSE;
        }
        return left == null || right == null ? null : Boolean.TRUE;
    }
}
