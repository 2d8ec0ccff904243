// Stand-in for the host platform, written from this project's calls.
package wt.locks;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object that can be locked. */
public interface Lockable extends Persistable {

    Lock getLock();

    void setLock(Lock lock) throws WTPropertyVetoException;
}
