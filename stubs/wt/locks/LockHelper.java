// Stand-in for the host platform, written from this project's calls.
package wt.locks;

import wt.org.WTPrincipalReference;
import wt.util.WTPropertyVetoException;

/** Lock data of lockable objects. */
public class LockHelper {

    protected LockHelper() {
    }

    /** Sets the lock data (without storing): the locker (null for none) and a note. */
    public static void assignLock(Lockable object, WTPrincipalReference locker, String note) throws WTPropertyVetoException {
        object.setLock(locker == null ? null : Lock.newLock(locker, note));
    }

    public static boolean isLocked(Lockable object) {
        return object.getLock() != null && object.getLock().isSeized();
    }

    public static WTPrincipalReference getLocker(Lockable object) {
        return object.getLock() == null ? null : object.getLock().getLocker();
    }
}
