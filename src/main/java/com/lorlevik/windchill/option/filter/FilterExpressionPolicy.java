package com.lorlevik.windchill.option.filter;

/**
 * How a filter mode treats an expression (or choice assignment) of a filterable or supporting
 * object: whether an expression that names an option the filter has no value for fails.
 */
public class FilterExpressionPolicy {

    private final boolean filterUndefinedExpression;

    public FilterExpressionPolicy(boolean filterUndefinedExpression) {
        this.filterUndefinedExpression = filterUndefinedExpression;
    }

    /** True when an expression over an option the filter leaves undefined filters the object out. */
    public boolean filterUndefinedExpression() {
        return filterUndefinedExpression;
    }
}
