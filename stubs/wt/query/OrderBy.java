// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** One ordering column; descending when the flag is set. */
public class OrderBy {

    private final OrderByExpression expression;
    private final boolean descending;

    public OrderBy(OrderByExpression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public OrderByExpression getExpression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }

    @Override
    public String toString() {
        return expression + (descending ? " DESC" : "");
    }
}
