/*
 * Wraps one parsed expression as a constraint; GenericizableInstanceHelper builds one per
 * sub-expression.
 */
package com.lorlevik.wpcfg.logic;

/**
 * A constraint given as an expression.
 */
public class ConstraintExpression implements Constraint {

    private final Expression expression;

    public ConstraintExpression(Expression expression) {
        this.expression = expression;
    }

    public Expression getExpression() {
        return expression;
    }
}
