// Stand-in for the host platform, written from this project's calls.
package wt.security;

import wt.util.WTException;

/** Raised when an access component refuses an operation. */
public class WTSecurityException extends WTException {

    public WTSecurityException(Throwable cause) {
        super(cause);
    }
}
