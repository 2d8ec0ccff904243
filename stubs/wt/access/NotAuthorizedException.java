// Stand-in for the host platform, written from this project's calls.
package wt.access;

import wt.util.WTException;

/** The principal lacks a permission. */
public class NotAuthorizedException extends WTException {

    private static final long serialVersionUID = 1L;

    public NotAuthorizedException(String message) {
        super(message);
    }
}
