// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.util.WTException;

/** A checkout, checkin or undo that is not allowed. */
public class WorkInProgressException extends WTException {

    private static final long serialVersionUID = 1L;

    public WorkInProgressException(String message) {
        super(message);
    }
}
