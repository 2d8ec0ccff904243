package com.lorlevik.ddl.lock.remote.windchill.server;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.LockSystem;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;
import com.lorlevik.ddl.lock.standard.StandardLockSystem;

import java.io.Serializable;
import java.rmi.RemoteException;

import wt.method.RemoteAccess;

/**
 * Server-side entry points reached through the remote method server. Each one delegates to the
 * shared StandardLockSystem for the requested mode, so all clients using the same mode contend for
 * the same locks.
 */
public class WindchillLockService implements RemoteAccess {
	
	/**
	 * Performs locking. Blocks if the resource is already locked.
	 * 
	 * @param	resource	the resource to lock
	 * @throws	LockException	if cannot lock the resource
	 */
	public static Lockable lock(LockableResource resource, boolean simpleLockMode) 
		throws LockException, RemoteException {
		// simpleLockMode selects one of two separate lock systems. A lock taken in one mode is not
		// seen by callers using the other.
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		return lockSystem.lock(resource);
	}

	/**
	 * Timed resource locking. Blocks if the resource is already locked.
	 * The acquired lock expires after the given time.
	 * 
	 * @param resource	the resource to lock
	 * @param timeout	the lifetime of the lock in milliseconds
	 * @throws LockException	if cannot lock the resource
	 */
	public static Lockable lock(LockableResource resource, long timeout, boolean simpleLockMode) 
		throws LockException, RemoteException {
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		return lockSystem.lock(resource, timeout);
	}

	/**
	 * Grouped locking. Enables locking of multiple resources.
	 * 
	 * @param	resource	the resource to lock
	 * @param	group	group identification allows to identify all the locks registered for the group
	 * @throws	LockException	if cannot lock the resource
	 */
	public static Lockable lock(LockableResource resource, Serializable group, boolean simpleLockMode) 
		throws LockException, RemoteException {
		// The lock system takes a grouped lock without a timeout and then records it under the
		// group.
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		return lockSystem.lock(resource, group);
	}

	/**
	 * Timed grouped locking. Blocks if the resource is already locked.
	 * The acquired lock expires after the given time.
	 * 
	 * @param resource	the resource to lock
	 * @param	group	group identification allows to identify all the locks registered for the group
	 * @param timeout	the lifetime of the lock in milliseconds
	 * @throws LockException	if cannot lock the resource
	 */
	public static Lockable lock(LockableResource resource, Serializable group, long timeout, boolean simpleLockMode) 
		throws LockException, RemoteException {
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		return lockSystem.lock(resource, group, timeout);
	}

	/**
	 * Performs unlocking.
	 * @throws	LockException	if the lockable doesn't have the matching id
	 */
	public static void unlock(LockableResource resource, boolean simpleLockMode) 
		throws LockException, RemoteException {
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		// The resource must carry the ID returned by lock, unless the lock system is in simple
		// mode.
		lockSystem.unlock(resource);
	}
	
	/**
	 * Unlocks the resource based on the unlocking ID value
	 * If resource is null, unlocks all the locks of the group
	 * @throws	LockException	if the lockable doesn't have the matching id
	 */
	public static void unlock(LockableResource resource, Serializable group, boolean simpleLockMode) 
		throws LockException, RemoteException {
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		// A null resource unlocks the whole group, but only in simple mode; otherwise this throws
		// LockException.
		lockSystem.unlock(resource, group);
	}


	/**
	 * Determines locking state of the resource
	 */
	public static boolean isLocked(LockableResource resource, boolean simpleLockMode) throws RemoteException {
		LockSystem lockSystem = getLockSystem(simpleLockMode);
		return lockSystem.isLocked(resource);
	}

	private static LockSystem getLockSystem(boolean simpleLockMode) {
		return StandardLockSystem.getLockSystem(simpleLockMode);
	}
}
