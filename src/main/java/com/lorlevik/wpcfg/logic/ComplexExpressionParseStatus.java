package com.lorlevik.wpcfg.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of parsing the members of a complex expression (see ExpressionParser): the tree of
 * each member that parsed and the error of each that did not, both by member id in member order.
 */
public class ComplexExpressionParseStatus {

    private final Map<String, String> texts = new LinkedHashMap<String, String>();
    private final Map<String, Expression> expressionMap = new LinkedHashMap<String, Expression>();
    private final Map<String, String> errors = new LinkedHashMap<String, String>();

    public Map<String, Expression> getExpressionMap() {
        return Collections.unmodifiableMap(expressionMap);
    }

    public Map<String, String> getErrors() {
        return Collections.unmodifiableMap(errors);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    /**
     * Every member's text as given, by member id in member order.
     */
    public Map<String, String> getExpressionTexts() {
        return Collections.unmodifiableMap(texts);
    }

    void addText(String id, String text) {
        texts.put(id, text);
    }

    void addExpression(String id, Expression expression) {
        expressionMap.put(id, expression);
    }

    void addError(String id, String message) {
        errors.put(id, message);
    }
}
