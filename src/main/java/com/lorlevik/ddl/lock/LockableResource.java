package com.lorlevik.ddl.lock;

/**
 * Defines a lockable resource, that might be synchronized on externally without
 * modifying the original resource. It adds a level of indirection by using a
 * Lockable wrapper that store internally the original resource.
 */
public interface LockableResource extends Lockable {

    public Object getResource();
    public void setResource(Object resource);
}
