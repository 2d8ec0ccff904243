// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import wt.query.ClassAttribute;
import wt.query.OrderBy;
import wt.query.QueryException;
import wt.query.QuerySpec;

/** Orders a query by version (versionInfo.identifier.versionSortId). */
public class VersionedOrderByPrimitive {

    public void appendOrderBy(QuerySpec spec, int index, boolean ascending) throws QueryException {
        spec.appendOrderBy(new OrderBy(new ClassAttribute(spec.getFromClause().getClassAt(index),
                "versionInfo.identifier.versionSortId"), !ascending), new int[] { index });
    }
}
