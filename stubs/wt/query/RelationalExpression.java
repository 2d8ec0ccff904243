// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** An operand of a search condition. */
public interface RelationalExpression {
}
