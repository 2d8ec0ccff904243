package com.lorlevik.ddl.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Helper class simplifying the task of keeping track of object references. As soon
 * as there are references left, an object is in use. Instead of contemplating about
 * the best data structure, we give you this easy to understand and easy to follow
 * implementation. In the end, unreferenced objects are purged from the internal
 * storage automatically.
 */
public class RefCounterTable {

	/**
	 * Mutable holder, so increment() and decrement() change the count in place without a second
	 * put().
	 */
	static class UpdateableLong {
		/**
		 * Starts at 1 because a holder is only created for the first reference.
		 */
		long mRefCount= 1;
	}

	/**
	 * Internal table holding keys is storage.
	 */
	private Hashtable<Object, UpdateableLong> mTable= new Hashtable<Object, UpdateableLong>();

	/**
	 * Standard constructor.
	 */
	public RefCounterTable () { }

	/**
	 * Increments the reference counter associated with the key object. If the key is
	 * not listed and no reference exists, a new reference is added.
	 * @param key Object under which the reference counter is accessed.
	 * @return Value of counter after increment.
	 */
	public long
	increment (Object key) {
		// Hashtable keys may not be null, so a null key throws NullPointerException.
		UpdateableLong ul= mTable.get(key);
		if (ul == null) {
			UpdateableLong ulToCreate= new UpdateableLong();
			mTable.put(key, ulToCreate);
			return 1;
		}
		return ++ul.mRefCount;
	}

	/**
	 * Drops number of references to a certain <code>key</code> object by one. We expect
	 * a well known key, that means it must have been increment()ed before.
	 * @param key Object under which the reference counter is accessed.
	 * @return Value of counter after decrement.
	 */
	public long
	decrement (Object key) {
		UpdateableLong ul= mTable.get(key);
		DebugTools.assure(ul, "Key '" + key + "' is not in table");
		// The last reference removes the key, so the table only ever holds counts of 1 or more.
		if (ul.mRefCount == 1) {
			mTable.remove(key);
			return 0;
		}
		return --ul.mRefCount;
	}

	/**
	 * Return the number of references associated so far with the object <code>key</code>.
	 * @param key Object for which the reference count is returned.
	 * @return Number of references for <code>key</code>.
	 */
	public long
	getCount (Object key) {
    	UpdateableLong ul= mTable.get(key);
    	// Absent keys report 0, the same as keys removed by decrement().
    	return ul == null ? 0 : ul.mRefCount;
	}

	/**
	 * Returns an enumeration of the non-zero keys in this hashtable.
	 * @return an enumeration of the keys in this hashtable.
	 * @see     java.util.Enumeration
	 */
	public Enumeration
	keys () {
		// Every listed key has at least one reference.
		return mTable.keys();
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * @return  the number of keys in this hashtable.
	 */
	public int
	size () {
		return mTable.size();
	}

} // class RefCounterTable

// end of file
