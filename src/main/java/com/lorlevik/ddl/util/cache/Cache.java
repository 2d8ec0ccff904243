package com.lorlevik.ddl.util.cache;

/**
 * A general interface for caches.
 */
public interface Cache
{
	/**
	 * Adds an object to the cache.
	 * @param key the object's key
	 * @param object the object to add
	 */
	void put(Object key, Object object);

	/**
	 * Returns the object with the given key or <code>null</code>
	 * @param key the object's key
	 * @return the requested object or <code>null</code>
	 */
	Object get(Object key);

	/**
	 * Returns all keys used in the cache.
	 * @return an array of keys
	 */
	Object[] getAllKeys();

	/**
	 * Returns all objects used in the cache.
	 * @return an array of objects
	 */
	Object[] getAllCachedObjects();

	/**
	 * Removes an entry from the cache.
	 * @param key key of the entry
	 * @return the removed entry
	 */
	Object remove(Object key);

	/**
	 * Removes all objects from the cache.
	 * @return an array of removed objects
	 */
	Object[] removeAll();

	/**
	 * Returns the last access date/time for the given object.<br>
	 *
	 * @param key return the last access time for the given key
	 *
	 * @return the time of the last access
	 */
	long getLastAccessTime(Object key);
}
