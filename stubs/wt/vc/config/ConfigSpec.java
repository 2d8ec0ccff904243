// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import wt.fc.QueryResult;
import wt.query.QuerySpec;
import wt.util.WTException;

/** Picks which iterations of each master a query or a result keeps. */
public interface ConfigSpec {

    /** Adds the spec's conditions to the query (for its first iterated class). */
    QuerySpec appendSearchCriteria(QuerySpec spec) throws WTException;

    /** Keeps the iterations the spec selects. */
    QueryResult process(QueryResult result) throws WTException;
}
