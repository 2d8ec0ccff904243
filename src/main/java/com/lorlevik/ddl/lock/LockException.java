package com.lorlevik.ddl.lock;

/**
 * Thrown when a lock cannot be granted or released. It crosses the RMI boundary, so it is
 * serializable like every exception.
 */
public class LockException extends Exception {

    private static final long serialVersionUID = 1L;

    public LockException(String message) {
        super(message);
    }

    public LockException(String message, Throwable cause) {
        super(message, cause);
    }
}
