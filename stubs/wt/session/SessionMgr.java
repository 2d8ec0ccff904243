// Stand-in for the host platform, written from this project's calls.
package wt.session;

import wt.org.WTPrincipal;
import wt.util.WTException;

/** Static access to the session principal. */
public class SessionMgr {

    protected SessionMgr() {
    }

    public static WTPrincipal getPrincipal() throws WTException {
        return SessionHelper.manager.getPrincipal();
    }

    public static WTPrincipal setPrincipal(String name) throws WTException {
        return SessionHelper.manager.setPrincipal(name);
    }
}
