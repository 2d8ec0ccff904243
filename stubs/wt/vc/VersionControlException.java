// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.util.WTException;

/** A versioning operation that is not allowed. */
public class VersionControlException extends WTException {

    private static final long serialVersionUID = 1L;

    public VersionControlException(String message) {
        super(message);
    }

    public VersionControlException(Throwable cause) {
        super(cause);
    }

    public Throwable getNestedThrowable() {
        return getCause();
    }
}
