package com.lorlevik.ddl.util;

/**
 * Common interface for nested exceptions (if only sub-classes of <code>Throwable</code>
 * implement this interface).
 */
public interface Nested {

	/**
	 * Returns the wrapped cause as Object, so callers must cast it.
	 */
	public Object
	getNested ();

} // Nested
