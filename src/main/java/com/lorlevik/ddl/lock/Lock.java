package com.lorlevik.ddl.lock;

/**
 * A Lock is a lockable entity, possibly a lockable resource.
 */
public interface Lock {

    /**
     * Locks the resource.
     *
     * Note: Locks are reentrant.
     *
     * @throws LockException if no lock can be provided.
     */
    void lock (Lockable entity) throws LockException;


    /**
     * Locks the resource for a specified time.
     *
     * Note: Locks are reentrant.
     *
     * @param expirationTime expiration time value
     * @throws LockException if no lock can be provided.
     */
    void lock (Lockable entity, long expirationTime) throws LockException;


    /**
     * Unlocks the resource if the locked entity is eligible to
     *
     * @throws LockException if no lock can be provided.
     */
    void unlock (Lockable entity) throws LockException;

    /**
     * Checks if a resource is currently locked (by anybody).
     *
     * NOTE: When a Resource is locked with an expiration date, if the current date is after
     * this date, the resource shall be considered as not locked anymore and other clients can
     * re-lock it immediately.
     */
    boolean isLocked(Lockable entity);

    /**
     * Get unique lock name
     */
    public String getName();

    /**
     * @return the expiration time
     */
    public long getExpirationTime();
}
