// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.pds.StatementSpec;

/** A query used as an operand (IN) or as a table of the from clause. */
public class SubSelectExpression implements RelationalExpression {

    private final StatementSpec spec;

    public SubSelectExpression(StatementSpec spec) {
        this.spec = spec;
    }

    public StatementSpec getStatementSpec() {
        return spec;
    }

    @Override
    public String toString() {
        return "(" + spec + ")";
    }
}
