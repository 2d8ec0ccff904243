// Stand-in for the host platform, written from this project's calls.
package wt.session;

/** A thread that runs in a session. */
public class SessionThread extends Thread {

    public SessionThread(Runnable target, SessionContext context, String name) {
        super(target, name);
    }

    public SessionThread(Runnable target, SessionContext context) {
        super(target);
    }
}
