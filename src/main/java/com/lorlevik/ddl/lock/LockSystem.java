package com.lorlevik.ddl.lock;

import java.io.Serializable;

/**
 * Manage a set of locks.
 *
 * The locks might be backed by memory or by an external persistent store, so
 * that locks can be shared across several distributed systems.
 */
public interface LockSystem {

    public Lockable lock (LockableResource entity) throws LockException;

    public Lockable lock (LockableResource entity, long expirationTime) throws LockException;

    public Lockable lock (LockableResource resource, Serializable key) throws LockException;

    public Lockable lock (LockableResource resource, Serializable key, long expirationTime) throws LockException;

    public void unlock(LockableResource entity) throws LockException;

    public void unlock(LockableResource resource, Serializable key) throws LockException;

    public boolean isLocked(LockableResource entity);

}
