// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.util.WTException;

/** A query that cannot be built or run. */
public class QueryException extends WTException {

    private static final long serialVersionUID = 1L;

    public QueryException(String message) {
        super(message);
    }

    public QueryException(Throwable cause) {
        super(cause);
    }
}
