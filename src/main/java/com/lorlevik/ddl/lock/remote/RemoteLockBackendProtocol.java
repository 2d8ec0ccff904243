/*
 * Declares the RMI contract between RemoteLockServiceProxy on the client and
 * RemoteLockBackendProtocolImpl on the server, repeating the LockSystem operations with
 * RemoteException added to each. Resources and returned Lockable values cross the network by
 * serialization, since Lockable extends Serializable.
 */
package com.lorlevik.ddl.lock.remote;

import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote Lock System Backend
 */
public interface RemoteLockBackendProtocol extends Remote {
    /**
     * The returned Lockable carries the lock ID that the proxy stores and sends back with later
     * calls on the same resource.
     */
    public Lockable lock (LockableResource entity) throws LockException, RemoteException;

    public Lockable lock (LockableResource entity, long expirationTime) throws LockException, RemoteException;

   public Lockable lock (LockableResource resource, Serializable key) throws LockException, RemoteException;

    public Lockable lock (LockableResource resource, Serializable key, long expirationTime) throws LockException, RemoteException;

    public void unlock(LockableResource entity) throws LockException, RemoteException;

   public void unlock(LockableResource resource, Serializable key) throws LockException, RemoteException;

    public boolean isLocked(LockableResource entity) throws RemoteException;
}
