/*
 * Client side of the lock service: each call wraps the caller's object in a
 * StandardLockableResource and runs the same-named static method of WindchillLockService on a
 * remote method server, with the simple-lock-mode flag as the last argument. Outside simple mode
 * it keeps the lock ID the server returned for each object, so a later unlock or isLocked carries
 * that ID as proof of ownership. In simple mode no IDs are kept or sent. Failures of any kind
 * reach the caller as LockException.
 */
package com.lorlevik.ddl.lock.remote.windchill.client;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;
import com.lorlevik.ddl.lock.remote.windchill.server.WindchillLockService;
import com.lorlevik.ddl.lock.standard.StandardLockableResource;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import wt.method.RemoteMethodServer;

public class WindchillLockClient implements LockService{
	
	private String lockServiceAddress;
	/**
	 * Keyed by the caller's object through its equals and hashCode. A released object stays mapped
	 * to null, which getLockableResource treats the same as an absent key.
	 */
	private Map<Object, Object> resourceIdMap = new HashMap<>();
	/**
	 * Created on first use by getRMS and reused for every later call.
	 */
	private RemoteMethodServer rms;
	private boolean isSimpleLockMode;
	
	public WindchillLockClient(String lockServiceAddress, boolean isSimpleLockMode) {
		this.lockServiceAddress = lockServiceAddress;
		this.isSimpleLockMode = isSimpleLockMode;
	}

	@Override
	public void lock(Object object, long timeout) throws LockException {
		// The class array must match a WindchillLockService signature exactly; here that is
		// lock(LockableResource, long, boolean).
		Class[] paramTypes = {LockableResource.class, long.class, boolean.class};
		Object[] args = {getLockableResource(object), timeout, isSimpleLockMode};
		try {
			Lockable lockable
				= (Lockable)invoke("lock", paramTypes, args);
			registerResource(object, lockable.getLockID());
		} catch(LockException e) {
			unregisterResource(object);
			throw(e);
		}
	}

	@Override
	public void lock(Object object) throws LockException {
		Class[] paramTypes = {LockableResource.class, boolean.class};
		Object[] args = {getLockableResource(object), isSimpleLockMode};
		try {
			Lockable lockable
				= (Lockable)invoke("lock", paramTypes, args);
			registerResource(object, lockable.getLockID());
		} catch(LockException e) {
			unregisterResource(object);
			throw(e);
		}
	}

	@Override
	public void lock(Object object, Serializable group) throws LockException {
		Class[] paramTypes = {LockableResource.class, Serializable.class, boolean.class};
		Object[] args = {getLockableResource(object), group, isSimpleLockMode};
		try {
			Lockable lockable
				= (Lockable)invoke("lock", paramTypes, args);
			registerResource(object, lockable.getLockID());
		} catch(LockException e) {
			unregisterResource(object);
			throw(e);
		}
	}

	@Override
	public void lock(Object object, Serializable group, long timeout) throws LockException {
		Class[] paramTypes = {LockableResource.class, Serializable.class, long.class, boolean.class};
		Object[] args = {getLockableResource(object), group, timeout, isSimpleLockMode};
		try {
			Lockable lockable
				= (Lockable)invoke("lock", paramTypes, args);
			registerResource(object, lockable.getLockID());
		} catch(LockException e) {
			unregisterResource(object);
			throw(e);
		}
	}

	@Override
	public void unlock(Object object) throws LockException {
		Class[] paramTypes = {LockableResource.class, boolean.class};
		Object[] args = {getLockableResource(object), isSimpleLockMode};
		try {
			invoke("unlock", paramTypes, args);
		} finally {
			unregisterResource(object);
		}
	}

	@Override
	public void unlock(Object object, Serializable group) throws LockException {
		Class[] paramTypes = {LockableResource.class, Serializable.class, boolean.class};
		// A null object sends a null resource, which the server takes as a request to release
		// every lock of the group; StandardLockSystem allows that only in simple lock mode.
		LockableResource resource = (object == null) ? null : getLockableResource(object);
		Object[] args = {resource, group, isSimpleLockMode};
		try {
			invoke("unlock", paramTypes, args);
		} finally {
			unregisterResource(object);
		}
	}

	@Override
	public boolean isLocked(Object object) throws LockException {
		return (Boolean)invoke("isLocked", 
			new Class[]{LockableResource.class, boolean.class}, 
			new Object[]{getLockableResource(object), isSimpleLockMode});
	}
	
	private LockableResource getLockableResource(Object object) {
		// In simple mode the ID is always null; otherwise it is the ID from the last successful
		// lock, or null if there is none.
		Object lockId = (isSimpleLockMode) ? null : resourceIdMap.get(object);
		return new StandardLockableResource(object, lockId);
	}
	
	private RemoteMethodServer getRMS() throws MalformedURLException {
		if(rms == null) {
			// A malformed address fails here and reaches the caller as a LockException through
			// invoke.
			rms = RemoteMethodServer.getInstance(new URL(lockServiceAddress), "MethodServer");
		}
		return rms;
	}
		
	public Object invoke(String methodName, Class[] paramTypes, Object[] args) throws LockException { 
		Object o = null;
		try {
			// No target object is passed because the called WindchillLockService methods are
			// static; the result is that method's return value, such as the Lockable from lock.
			o = getRMS().invoke(methodName, WindchillLockService.class.getName(), null, paramTypes, args);
		} catch(Exception e) {
			e.printStackTrace();
			// Every failure, including remote and address errors, is printed and rethrown as
			// LockException, so callers handle a single exception type.
			throw new LockException(e.getMessage(), e);
		}
		return o;
	}
	
	private void registerResource(Object object, Object lockId) {
		if(!isSimpleLockMode) {
			resourceIdMap.put(object, lockId);
		}
	}
	
	/**
	 * Stores null rather than removing the key.
	 */
	private void unregisterResource(Object object) {
		if(!isSimpleLockMode) {
			registerResource(object, null);
		}
	}
}
