// Stand-in for the host platform, written from this project's calls.
package wt.util;

/** Thrown when a parameter has no valid meaning (unchecked). */
public class WTInvalidParameterException extends WTRuntimeException {

    private static final long serialVersionUID = 1L;

    public WTInvalidParameterException(String message) {
        super(message);
    }

    public WTInvalidParameterException(Throwable cause) {
        super(cause);
    }
}
