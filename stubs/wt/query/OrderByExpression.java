// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A column a query can be ordered by. */
public interface OrderByExpression extends ColumnExpression {
}
