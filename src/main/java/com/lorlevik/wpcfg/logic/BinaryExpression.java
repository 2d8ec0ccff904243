package com.lorlevik.wpcfg.logic;

/**
 * An expression with two arguments.
 */
public abstract class BinaryExpression extends Expression {

    protected BinaryExpression(Expression left, Expression right) {
        super(left, right);
    }
}
