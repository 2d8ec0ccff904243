// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.Mastered;

/** Queries iterations through config specs. */
public interface ConfigService {

    /** The iterations of the master that the spec keeps. */
    QueryResult filteredIterationsOf(Mastered master, ConfigSpec spec) throws WTException;

    /** Runs the query with the spec's conditions, then keeps the iterations the spec selects. */
    QueryResult queryIterations(QuerySpec spec, ConfigSpec configSpec) throws WTException;
}
