package com.lorlevik.ddl.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** An {@link java.util.Enumeration  Enumeration} that behaves like an empty <code>Enumeration</code>.
 */

public final class EmptyEnumeration<E> implements Enumeration<E> {

	// Singleton associated with the JVM:
	private static EmptyEnumeration	mInst;

	/** {@inheritDoc} */
	public E nextElement() {
		// Always throws, consistent with hasMoreElements returning false.
		throw new NoSuchElementException();
	}

	/** {@inheritDoc} */
	public boolean hasMoreElements() {
		return false;
	}

	// Singleton pattern, though this isn't thread-safe.
	@SuppressWarnings( "unchecked" )
	public static EmptyEnumeration	instance() {
		// Lazy and unsynchronized; racing callers may get different instances, which behave
		// identically since there is no state.
		if ( mInst == null ) {
			mInst = new EmptyEnumeration();
		}
		return mInst;
	}
}
