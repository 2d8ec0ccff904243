package com.lorlevik.ddl.lock;

import java.io.Serializable;

/**
 * It defines an entity that might be lockable. For instance, a class that might
 * be synchronized externally (i.e. by another class than itself) implements
 * this interface.
 */
public interface Lockable extends Serializable {

    public void setLockID(Object fieldID);
    public Object getLockID();
}
