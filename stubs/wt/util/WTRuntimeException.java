// Stand-in for the host platform, written from this project's calls.
package wt.util;

/** The host's unchecked exception. */
public class WTRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WTRuntimeException(String message) {
        super(message);
    }

    public WTRuntimeException(Throwable cause) {
        super(cause);
    }

    public WTRuntimeException(Throwable cause, String message) {
        super(message, cause);
    }

    /** The throwable this exception wraps, null when none. */
    public Throwable getNestedThrowable() {
        return getCause();
    }
}
