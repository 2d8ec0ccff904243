package com.lorlevik.wpcfg.logic;

/**
 * An expression with one argument.
 */
public abstract class UnaryExpression extends Expression {

    protected UnaryExpression(Expression arg) {
        super(arg);
    }
}
