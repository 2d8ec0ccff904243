package com.lorlevik.ddl.lock;

import java.io.Serializable;

/**
 * Simple service to lock arbitrary resources.
 */
public interface LockService {

    /**
     * Locks the object.
     *
     * Note: Locks are reentrant.
     *
     * @throws LockException if no lock can be provided.
     */
    public void lock (Object resource) throws LockException;

    /**
     * Locks the resource for a specified time.
     *
     * Note: Locks are reentrant.
     *
   * @param expirationTime expiration time value
     * @throws LockException if no lock can be provided.
     */
  public void lock (Object resource, long expirationTime) throws LockException;

    /**
     * Locks the object using the specified key.
     *
     * Next locks on the same object must be made using the same key, and unlock
     * must also be made with the same key
     *
     * Note: Locks are reentrant.
     *
     * @throws LockException if no lock can be provided.
     */
    public void lock (Object resource, Serializable key) throws LockException;


    /**
     * Locks the resource with the specified key for a specified time.
     *
     * Next locks on the same object must be made using the same key, and unlock
     * must also be made with the same key
     *
     * Note: Locks are reentrant.
     *
     * @throws LockException if no lock can be provided.
     */
    public void lock (Object resource, Serializable key, long expirationTime) throws LockException;


    /**
     * Unlocks the resource if the locked entity is eligible to
     *
     * @throws LockException if no lock can be provided.
     */
    public void unlock (Object resource) throws LockException;

    /**
     * Unlocks the resource with the specified key
     *
     * @throws LockException if no lock can be provided.
     */
    public void unlock (Object resource, Serializable key) throws LockException;


    /**
     * Checks if a resource is currently locked (by anybody).
     */
    public boolean isLocked(Object resource) throws LockException;

}
