// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.org.WTGroup;
import wt.util.WTException;

/** Server-side container helpers. */
public class WTContainerServerHelper {

    protected WTContainerServerHelper() {
    }

    public static WTGroup getAdministratorsReadOnly(WTContainer container) throws WTException {
        return container.getAdministrators();
    }

    public static WTGroup getAdministratorsReadOnly(WTContainerRef container) throws WTException {
        return container.getContainer().getAdministrators();
    }
}
