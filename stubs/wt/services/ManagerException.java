// Stand-in for the host platform, written from this project's calls.
package wt.services;

import wt.util.WTException;

/** A failure while a manager starts or runs. */
public class ManagerException extends WTException {

    private static final long serialVersionUID = 1L;

    public ManagerException(String message) {
        super(message);
    }

    public ManagerException(Throwable cause) {
        super(cause);
    }

    public ManagerException(Throwable cause, String message) {
        super(cause, message);
    }
}
