package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Evaluates an expression in three-valued logic: TRUE, FALSE or null for unknown. In text, every
 * name is a variable of the value map (a member's Boolean, an option's or choice's Double); a
 * name missing from the map is unknown, unless it is a number.
 */
public final class BooleanExpressionEvaluator {

    private BooleanExpressionEvaluator() {
    }

    public static Boolean evaluate(String expression, Map<String, ?> values) throws Exception {
        return evaluate(expression, values, null);
    }

    public static Boolean evaluate(String expression, Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        ExpressionMemberResolver variables = name -> values.containsKey(name) || !(ExpressionParser.isNumber(name) || name.contains("."))
                ? new BaseParameter(name) : null;
        return evaluate(ExpressionParser.parse(expression, variables, true), values, traverser);
    }

    /**
     * Members are looked up under their definition's key (see BaseParameter#getKey).
     */
    public static Boolean evaluate(Expression expression, Map<String, ?> values, ExpressionTraverser traverser) throws Exception {
        return Expression.truth(expression.evaluate(values, traverser), expression);
    }
}
