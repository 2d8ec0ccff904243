// Stand-in for the host platform, written from this project's calls.
package wt.conflict;

import wt.util.WTException;

/** An operation on several objects met conflicts it could not resolve. */
public class ConflictException extends WTException {

    private static final long serialVersionUID = 1L;

    public ConflictException(String message) {
        super(message);
    }
}
