package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * A reference to a member: a choice, an option or any other named value. Its value is looked up
 * under the definition's key.
 */
public class ExpressionParameter extends AtomExpression {

    private final BaseParameter definition;

    public ExpressionParameter(BaseParameter definition) {
        super(null);
        this.definition = definition;
    }

    public BaseParameter getDefinition() {
        return definition;
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) {
        return values.get(definition.getKey());
    }
}
