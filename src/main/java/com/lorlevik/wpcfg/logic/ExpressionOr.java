package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Disjunction in three-valued logic: TRUE if either side is TRUE, otherwise unknown if either
 * side is unknown, otherwise FALSE.
 */
public class ExpressionOr extends BinaryExpression {

    public ExpressionOr(Expression left, Expression right) {
        super(left, right);
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        Boolean left = truth(getArg(0).evaluate(values, traverser), getArg(0));
        if (Boolean.TRUE.equals(left)) {
            return Boolean.TRUE;
        }
        Boolean right = truth(getArg(1).evaluate(values, traverser), getArg(1));
        if (Boolean.TRUE.equals(right)) {
            return Boolean.TRUE;
        }
        return left == null || right == null ? null : Boolean.FALSE;
    }
}
