package com.lorlevik.ddl.lock;

/**
 * Get an instance of a LockService proxy
 */
public interface LockServiceFactory {

    /**
     * Get a LockService instance.
     *
     * The instance might 'talk' through network with a remotely running LockSystem
     * so the Locks obtained from a lock system are always local (i.e. on the
     * LockService side not on the LockSystem side !).
     */
    public LockService createLockService();

}
