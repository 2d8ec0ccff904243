// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A column: an attribute, a constant, a function, ... */
public interface ColumnExpression extends RelationalExpression {

    String getColumnAlias();
}
