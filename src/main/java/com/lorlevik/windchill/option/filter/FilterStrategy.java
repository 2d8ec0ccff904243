package com.lorlevik.windchill.option.filter;

import wt.fc.Persistable;

/**
 * The policies of one filter mode: the expression policy of each object the filter meets, and
 * whether an object with neither choices nor an expression is filtered out.
 */
public class FilterStrategy {

    private final FilterExpressionPolicy expressionPolicy;
    private final boolean filterMissingExpression;
    private final boolean filterUndefinedExpression;

    public FilterStrategy(boolean filterUndefinedExpression, boolean filterMissingExpression) {
        this.filterUndefinedExpression = filterUndefinedExpression;
        this.expressionPolicy = new FilterExpressionPolicy(filterUndefinedExpression);
        this.filterMissingExpression = filterMissingExpression;
    }

    /**
     * The expression policy for an object, reached from start to end (both null for a supporting
     * object); null means its expression is ignored.
     */
    public FilterExpressionPolicy getApplicableExpressionPolicy(Persistable object, Persistable start, Persistable end) {
        return object == null ? null : expressionPolicy;
    }

    /** True when the object, having neither choices nor an expression, is filtered out. */
    public boolean isMissingExpressionPolicyApplicable(Persistable object, Persistable start, Persistable end) {
        return object != null && filterMissingExpression;
    }

    /** True when the mode filters objects even with no choices selected. */
    public boolean hasUndefinedMissingExpressionPolicies() {
        return filterUndefinedExpression || filterMissingExpression;
    }
}
