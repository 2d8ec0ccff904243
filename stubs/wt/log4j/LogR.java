// Stand-in for the host platform, written from this project's calls.
package wt.log4j;

import org.apache.log4j.Logger;

/** The host's logger lookup. */
public final class LogR {

    private LogR() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
