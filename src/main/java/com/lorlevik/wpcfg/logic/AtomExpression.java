package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * A leaf holding a constant: a Boolean, a Double or a String. Member references and external
 * references are atoms too.
 */
public class AtomExpression extends Expression {

    private final Object value;

    public AtomExpression(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) {
        return value;
    }
}
