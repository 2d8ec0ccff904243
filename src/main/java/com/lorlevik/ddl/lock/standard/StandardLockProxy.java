/*
 * In-process LockService that forwards each call to the shared StandardLockSystem for its mode.
 * After a successful lock it keeps whatever ID the lock system left on the resource and sends it
 * back with later unlock and isLocked calls. Unlike the remote client, it keeps IDs in simple mode
 * too.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.LockSystem;
import com.lorlevik.ddl.lock.LockableResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StandardLockProxy implements LockService {

	LockSystem lockSystem;
	Map<Object, Object> resourceIdMap = new HashMap<Object, Object>();

	public StandardLockProxy(boolean simpleMode) {
		lockSystem = StandardLockSystem.getLockSystem(simpleMode);
	}

	public void lock(Object object) throws LockException {
		LockableResource lockableResource = getLockableResource(object);
		lockSystem.lock(lockableResource);
		// Only reached if the lock succeeded; reads back the ID the lock wrote into the resource.
		resourceIdMap.put(object, lockableResource.getLockID());
	}

	public void lock(Object object, long timeout) throws LockException {
		LockableResource lockableResource = getLockableResource(object);
		lockSystem.lock(lockableResource, timeout);
		resourceIdMap.put(object, lockableResource.getLockID());
	}

	public void lock(Object object, Serializable group) throws LockException {
		LockableResource lockableResource = getLockableResource(object);
		lockSystem.lock(lockableResource, group);
		resourceIdMap.put(object, lockableResource.getLockID());
	}

	public void lock(Object object, Serializable group, long timeout) throws LockException {
		LockableResource lockableResource = getLockableResource(object);
		lockSystem.lock(lockableResource, group, timeout);
		resourceIdMap.put(object, lockableResource.getLockID());
	}

	public void unlock(Object object) throws LockException {
		LockableResource lockableResource = getLockableResource(object);
		lockSystem.unlock(lockableResource);
		// Skipped when unlock throws, so a failed unlock keeps the remembered ID.
		resourceIdMap.put(object, null);
	}

	@Override
	public void unlock(Object object, Serializable group) throws LockException {
		// A null object asks the lock system to release the whole group; the map then gets a null
		// key mapped to null.
		LockableResource resource = (object == null) ? null : getLockableResource(object);
		lockSystem.unlock(resource, group);
		resourceIdMap.put(object, null);
	}

	@Override
	public boolean isLocked(Object object) {
		LockableResource lockableResource = getLockableResource(object);
		return lockSystem.isLocked(lockableResource);
	}
	
	private LockableResource getLockableResource(Object object) {
		return new StandardLockableResource(object, resourceIdMap.get(object));
	}
}
