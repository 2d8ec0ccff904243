package com.lorlevik.wpcfg.logic;

/**
 * An expression with any number of arguments.
 */
public abstract class MultipleArgExpression extends Expression {

    protected MultipleArgExpression(Expression... args) {
        super(args);
    }
}
