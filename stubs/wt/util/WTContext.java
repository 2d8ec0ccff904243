// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.io.InputStream;

/** The client context: an application, never an applet, in this stand-in. */
public class WTContext {

    private static final WTContext CONTEXT = new WTContext();

    public static WTContext getContext() {
        return CONTEXT;
    }

    public Object getApplet() {
        return null;
    }

    public InputStream getServerResourceAsStream(String name) {
        return WTContext.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }

    /** The class path resource of the name (relative names from the root). */
    public InputStream getResourceAsStream(String name) {
        return WTContext.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }

    /**
     * Starts the client context of a command-line program. Client and method server are this one
     * JVM here, so there is nothing to connect to.
     */
    public static void init(String[] args) {
    }
}
