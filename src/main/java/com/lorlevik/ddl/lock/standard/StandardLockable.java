/*
 * Mutable holder of a lock ID; StandardLock writes it on assignment and compares it on unlock, and
 * null means no ID.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.Lockable;

public class StandardLockable implements Lockable {
	
	private Object lockID;
	
	public StandardLockable() {}
	public StandardLockable(Object lockID) {
		setLockID(lockID);
	}
	
	public void setLockID(Object id) {
		lockID = id;
	}
	public Object getLockID() {
		return lockID;
	}
}
