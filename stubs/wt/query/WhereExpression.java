// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A condition of a where clause. */
public interface WhereExpression {
}
