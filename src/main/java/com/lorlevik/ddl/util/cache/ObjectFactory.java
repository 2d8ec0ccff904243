package com.lorlevik.ddl.util.cache;

/**
 * Factory for objects.
 */
public interface ObjectFactory
{
	/**
	 * Returns an object to work with. The object may have been preloaded or might originate from a cache.
	 * @param key the access key for the requested object
	 * @return the requested object
	 * @throws Exception if something goes wrong.
	 */
	Object get(Object key)
			throws Exception;
}
