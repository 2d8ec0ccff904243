package com.lorlevik.ddl.util;

/**
 * Tells a WebAppClassLoader which classes and resources stay with the local class loader.
 */
public interface ClassLoaderDirector {

    boolean isLocalClass(String className);

    boolean isLocalResource(String resourceName);
}
