/*
 * Serves lock requests arriving over RMI by passing each one unchanged to the single
 * StandardLockSystem held in a field. Each instance exports itself when constructed, so a launcher
 * can bind it in a registry straight away. Callers receive the Lockable result as a serialized
 * copy, not a remote reference.
 */
package com.lorlevik.ddl.lock.remote;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;
import com.lorlevik.ddl.lock.standard.StandardLockSystem;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteLockBackendProtocolImpl extends UnicastRemoteObject implements RemoteLockBackendProtocol {

    /**
     * Obtained once per instance when the object is built; the cast requires getLockSystem to
     * return a StandardLockSystem, or construction fails with ClassCastException.
     */
    private StandardLockSystem lockSystem = (StandardLockSystem) StandardLockSystem.getLockSystem(false);

    /**
     * The UnicastRemoteObject superclass constructor exports the object, which is why this
     * constructor declares RemoteException.
     */
    public RemoteLockBackendProtocolImpl() throws RemoteException {
    }

    @Override
    public Lockable lock(LockableResource entity) throws LockException, RemoteException {
        return lockSystem.lock(entity);
    }

    @Override
    public Lockable lock(LockableResource entity, long expirationTime) throws LockException, RemoteException {
        return lockSystem.lock(entity, expirationTime);
    }

   @Override
   public Lockable lock (LockableResource resource, Serializable key) throws LockException, RemoteException {
      return lockSystem.lock(resource, key);
   }

    @Override
    public Lockable lock(LockableResource resource, Serializable key, long expirationTime) throws LockException, RemoteException {
        return lockSystem.lock(resource, key, expirationTime);
    }

    @Override
    public void unlock(LockableResource entity) throws LockException, RemoteException {
       lockSystem.unlock(entity);
    }

   @Override
   public void unlock(LockableResource resource, Serializable key) throws LockException, RemoteException {
      lockSystem.unlock(resource, key);
   }

    @Override
    public boolean isLocked(LockableResource entity) throws RemoteException {
        return lockSystem.isLocked(entity);
    }
}
