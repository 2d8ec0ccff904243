// Stand-in for the host platform, written from this project's calls.
package wt.session;

/** The session a thread works in; this stand-in has one. */
public class SessionContext {

    private static final SessionContext CONTEXT = new SessionContext();

    public static SessionContext getContext() {
        return CONTEXT;
    }
}
