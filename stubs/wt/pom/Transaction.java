// Stand-in for the host platform, written from this project's calls.
package wt.pom;

import wt.fc.StandardPersistenceManager;

/**
 * A unit of work on the store. The outermost transaction remembers which objects were stored;
 * rollback makes exactly those the stored objects again (changes made to objects in place stay).
 */
public class Transaction {

    private static int depth;
    private static Object snapshot;

    private boolean active;

    public void start() {
        synchronized (Transaction.class) {
            if (depth++ == 0) {
                snapshot = StandardPersistenceManager.snapshot();
            }
            active = true;
        }
    }

    public void commit() {
        end(false);
    }

    public void rollback() {
        end(true);
    }

    private void end(boolean restore) {
        synchronized (Transaction.class) {
            if (!active) {
                return;
            }
            active = false;
            if (restore && snapshot != null) {
                StandardPersistenceManager.restore(snapshot);
                snapshot = null;
            }
            if (--depth <= 0) {
                depth = 0;
                snapshot = null;
            }
        }
    }
}
