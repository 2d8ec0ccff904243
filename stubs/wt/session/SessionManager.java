// Stand-in for the host platform, written from this project's calls.
package wt.session;

import wt.org.WTPrincipal;
import wt.util.WTException;

/** The session's principal. */
public interface SessionManager {

    WTPrincipal getPrincipal() throws WTException;

    /** Makes the user of the name (created if new) the current principal; returns the former one. */
    WTPrincipal setPrincipal(String name) throws WTException;

    WTPrincipal setPrincipal(WTPrincipal principal) throws WTException;

    WTPrincipal setAdministrator() throws WTException;
}
