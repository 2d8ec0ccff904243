/*
 * Evaluates the single argument, reduces it to a truth value with truth, and flips it; a null
 * truth value is returned as null.
 */
package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Negation; unknown stays unknown.
 */
public class ExpressionNot extends UnaryExpression {

    public ExpressionNot(Expression arg) {
        super(arg);
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        Boolean value = truth(getArg(0).evaluate(values, traverser), getArg(0));
        return value == null ? null : Boolean.valueOf(!value.booleanValue());
    }
}
