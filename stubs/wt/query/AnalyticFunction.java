// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An analytic function (RANK, ROW_NUMBER, DENSE_RANK) over partitions ordered by OrderBy items. */
public class AnalyticFunction extends SQLFunction {

    public static final String RANK = "RANK";
    public static final String ROW_NUMBER = "ROW_NUMBER";
    public static final String DENSE_RANK = "DENSE_RANK";

    private final List<ColumnExpression> partitionBy;
    private final List<OrderBy> orderBy;

    protected AnalyticFunction(String name, ColumnExpression[] partitionBy, OrderBy[] orderBy) {
        super(name);
        this.partitionBy = partitionBy == null ? Collections.emptyList() : Arrays.asList(partitionBy);
        this.orderBy = orderBy == null ? Collections.emptyList() : Arrays.asList(orderBy);
    }

    public static AnalyticFunction newAnalyticFunction(String name, ColumnExpression[] partitionBy, OrderBy[] orderBy) {
        return new AnalyticFunction(name, partitionBy, orderBy);
    }

    public List<ColumnExpression> getPartitionBy() {
        return partitionBy;
    }

    public List<OrderBy> getOrderBy() {
        return orderBy;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }
}
