// Stand-in for the host platform, written from this project's calls.
package wt.introspection;

import wt.util.WTException;

/** Introspection failed. */
public class WTIntrospectionException extends WTException {

    private static final long serialVersionUID = 1L;

    public WTIntrospectionException(String message) {
        super(message);
    }
}
