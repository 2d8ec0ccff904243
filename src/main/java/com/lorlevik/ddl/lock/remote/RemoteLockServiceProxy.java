/*
 * Implements LockService on the client by wrapping each resource in a StandardLockableResource and
 * forwarding the call to a RemoteLockBackendProtocol stub. Successful lock calls store the lock ID
 * returned by the backend in resourceIdMap. Later calls on the same resource send that ID back
 * inside the wrapper, and successful unlocks reset it to null. Any RemoteException is rethrown as
 * LockException, while a LockException raised by the backend passes through untouched and leaves
 * the map as it was.
 */
package com.lorlevik.ddl.lock.remote;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.LockService;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;
import com.lorlevik.ddl.lock.standard.StandardLockableResource;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class RemoteLockServiceProxy implements LockService, Serializable {
    /**
     * Must be set before any call; the no-argument constructor leaves it null.
     */
    protected RemoteLockBackendProtocol backend;

   /**
    * Keys are matched with the resource's equals and hashCode, so equal but distinct objects share
    * one stored lock ID.
    */
   private Map<Object, Object> resourceIdMap = new HashMap<Object, Object>();

    public RemoteLockServiceProxy() {}

    public RemoteLockServiceProxy(RemoteLockBackendProtocol backend) {
        this.backend = backend;
    }

    @Override
    public void lock(Object resource) throws LockException {
        LockableResource lockableResource = getLockableResource(resource);
        try {
          Lockable locked = backend.lock(lockableResource);
          // Example: if the backend returns a Lockable whose ID is X, the next unlock(resource)
          // sends a wrapper holding the resource and X.
          resourceIdMap.put(resource, locked.getLockID());
        } catch (RemoteException ex) {
           throw new LockException("Network communication problem: cannot reach lock service", ex);
        }
    }

    @Override
    public void lock(Object resource, long expirationTime) throws LockException {
        LockableResource lockableResource = getLockableResource(resource);
        try {
          Lockable locked = backend.lock(lockableResource, expirationTime);
          resourceIdMap.put(resource, locked.getLockID());
        } catch (RemoteException ex) {
           throw new LockException("Network communication problem: cannot reach lock service", ex);
        }
    }

   @Override
   public void lock(Object resource, Serializable key) throws LockException {
      LockableResource lockableResource = getLockableResource(resource);
      try {
         Lockable locked = backend.lock(lockableResource, key);

          resourceIdMap.put(resource, locked.getLockID());
      } catch (RemoteException ex) {
         throw new LockException("Network communication problem: cannot reach lock service", ex);
      }
   }

    @Override
    public void lock(Object resource, Serializable key, long expirationTime) throws LockException {
        LockableResource lockableResource = getLockableResource(resource);
        try {
            Lockable locked = backend.lock(lockableResource, key, expirationTime);

            resourceIdMap.put(resource, locked.getLockID());
        } catch (RemoteException ex) {
            throw new LockException("Network communication problem: cannot reach lock service", ex);
        }
    }

    @Override
    public void unlock(Object resource) throws LockException {
        LockableResource lockableResource = getLockableResource(resource);
        try {
            backend.unlock(lockableResource);
            // Puts null instead of removing the key, so the entry stays but getLockableResource
            // then builds a wrapper with a null ID, exactly as for a resource never locked through
            // this proxy.
            resourceIdMap.put(resource, null);
        } catch (RemoteException ex) {
           throw new LockException("Network communication problem: cannot reach lock service", ex);
        }
    }

   @Override
   public void unlock(Object resource, Serializable key) throws LockException {
      LockableResource lockableResource = getLockableResource(resource);
      try {
         backend.unlock(lockableResource, key);
         resourceIdMap.put(resource, null);
      } catch (RemoteException ex) {
         throw new LockException("Network communication problem: cannot reach lock service", ex);
      }
   }

   @Override
    public boolean isLocked(Object resource) throws LockException {
        LockableResource lockableResource = getLockableResource(resource);
       boolean isLocked = false;
        try {
            isLocked = backend.isLocked(lockableResource);
        } catch (RemoteException ex) {
            throw new LockException("Network communication problem: cannot reach lock service", ex);
        }
       return isLocked;
    }

   /**
    * Builds a new wrapper on every call; HashMap.get returns null both for resources never seen
    * and for ones already unlocked.
    */
   private LockableResource getLockableResource(Object resource) {
      return new StandardLockableResource(resource, resourceIdMap.get(resource));
   }
}
