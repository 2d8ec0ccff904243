package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * A dotted name that is no member, such as {@code Engine.optionSet}: a parameter name and the
 * path below it. Its value is looked up under the whole dotted text.
 */
public class ExpressionExternalReference extends AtomExpression {

    private final String parameterName;
    private final String[] referencePath;

    public ExpressionExternalReference(String parameterName, String[] referencePath) {
        super(null);
        this.parameterName = parameterName;
        this.referencePath = referencePath;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String[] getReferencePath() {
        return referencePath.clone();
    }

    String getDottedName() {
        return parameterName + "." + String.join(".", referencePath);
    }

    @Override
    Object evaluate(Map<String, ?> values, ExpressionTraverser traverser) {
        return values.get(getDottedName());
    }
}
