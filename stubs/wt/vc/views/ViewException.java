// Stand-in for the host platform, written from this project's calls.
package wt.vc.views;

import wt.util.WTException;

/** No view of that name. */
public class ViewException extends WTException {

    private static final long serialVersionUID = 1L;

    public ViewException(String message) {
        super(message);
    }
}
