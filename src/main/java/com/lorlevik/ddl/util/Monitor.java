package com.lorlevik.ddl.util;

/**
 * Mutual exclusion lock between multiple shared holders and a single exclusive
 * holder. Two ways to lock a monitor exist, shared or exclusive. As many objects can
 * hold the shared lock as necessary. This is only subject to the condition that no
 * exclusive lock is held. That in turn must wait until ALL shared locks have been
 * unlocked again before it can acquire its lock atomically.
 * <p>
 * Useful for any data structure needing a read/write lock.
 */
public class Monitor {

	/**
	 * Holds the lock state. Values greater than 0 specify how many concurrent shared
	 * locks exist on the data. A single <code>-1</code> indicates an exclusive lock and
	 * <code>0</code> means not locked respectively.
	 */
	private int mSharedLockCnt= 0;

	/**
	 * Try to acquire the monitor lock. There is a <code>shared</code> and an
	 * <code>exclusive</code> lock to choose from. If the lock is not possible, the calling
	 * thread waits for the lock to get free.
	 * @param exclusive If set, an exclusive lock request is made.
	 */
	public synchronized void
	lock (boolean exclusive) {
		// mSharedLockCnt is only read and changed while this object's lock is held, so every
		// wait() is re-checked in a loop.
		if (exclusive) {
			// An exclusive lock needs no holders of either kind. An interrupt is swallowed and the
			// wait resumes.
			while (mSharedLockCnt != 0)
				try { wait(); }
				catch (InterruptedException ignore) { }
			DebugTools.assure(mSharedLockCnt == 0,
					"Incorrect state before exclusive lock: " + mSharedLockCnt);
			--mSharedLockCnt;
		} else {
			// Shared holders only wait out an exclusive holder and may join other shared holders
			// at once.
			while (mSharedLockCnt < 0) {
				try { wait(); }
				catch (InterruptedException ignore) { }
			}
			DebugTools.assure(mSharedLockCnt >= 0,
					"Incorrect state before shared lock: " + mSharedLockCnt);
			++mSharedLockCnt;
		}
	} // lock ()

	/**
	 * Relieve the lock previously taken.
	 */
	public synchronized void
	unlock () {
		// The count does not record which thread holds the lock, so unlock() must be called only
		// by a holder, once per lock().
		DebugTools.assure(mSharedLockCnt != 0,
				"Incorrect state before unlock: " + mSharedLockCnt);
		if (mSharedLockCnt > 0) {
			--mSharedLockCnt;
			DebugTools.assure(mSharedLockCnt >= 0,
					"Incorrect state after shared unlock: " + mSharedLockCnt);
		} else {
			++mSharedLockCnt;
			// after exclusive unlock, we keep 0 locks again
			DebugTools.assure(mSharedLockCnt == 0,
					"Incorrect state after exclusive lock: " + mSharedLockCnt);
		}
		notifyAll();
	} // unlock ()

} // class Monitor

// end of file
