// Stand-in for the host platform, written from this project's calls.
package wt.locks;

import java.io.Serializable;
import java.sql.Timestamp;

import wt.org.WTPrincipalReference;

/** Who holds a lock on an object, since when, and why. */
public class Lock implements Serializable {

    private static final long serialVersionUID = 1L;

    private WTPrincipalReference locker;
    private Timestamp date;
    private String note;

    public static Lock newLock(WTPrincipalReference locker, String note) {
        Lock lock = new Lock();
        lock.locker = locker;
        lock.note = note;
        lock.date = new Timestamp(System.currentTimeMillis());
        return lock;
    }

    public WTPrincipalReference getLocker() {
        return locker;
    }

    public Timestamp getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }

    public boolean isSeized() {
        return locker != null;
    }
}
