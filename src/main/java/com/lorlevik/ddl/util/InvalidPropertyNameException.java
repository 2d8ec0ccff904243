package com.lorlevik.ddl.util;

/**
 * Thrown for a property name that cannot be split into tree nodes. Unchecked, because it is
 * thrown from overrides of Hashtable methods.
 */
public class InvalidPropertyNameException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public InvalidPropertyNameException(String name, String reason) {
        super("Invalid property name '" + name + "': " + reason);
    }

    public InvalidPropertyNameException(String name, Throwable cause) {
        super("Invalid property name '" + name + "'", cause);
    }
}
