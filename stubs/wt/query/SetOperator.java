// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** How a composite query combines its components. */
public final class SetOperator {

    public static final SetOperator UNION = new SetOperator("UNION");
    public static final SetOperator UNION_ALL = new SetOperator("UNION ALL");
    public static final SetOperator INTERSECT = new SetOperator("INTERSECT");
    public static final SetOperator MINUS = new SetOperator("MINUS");

    private final String sql;

    private SetOperator(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }
}
