// Stand-in for the host platform, written from this project's calls.
package wt.session;

/** Server-side session switches. */
public class SessionServerHelper {

    /** Whether access checks apply; off, every check answers yes. */
    public static final class Manager {
        private volatile boolean accessEnforced = true;

        /** Sets the flag and returns the former value. */
        public boolean setAccessEnforced(boolean enforced) {
            boolean old = accessEnforced;
            accessEnforced = enforced;
            return old;
        }

        public boolean isAccessEnforced() {
            return accessEnforced;
        }
    }

    public static final Manager manager = new Manager();

    protected SessionServerHelper() {
    }
}
