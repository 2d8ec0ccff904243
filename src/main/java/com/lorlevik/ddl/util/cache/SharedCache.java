package com.lorlevik.ddl.util.cache;

/**
 * This cache will hold public and private objects. Public objects will be stored in a common cache. Private objects are
 * stored in a private cache. You must provide two cache objects. The public cache must be the same for all your cache
 * instances.
 * <p/>
 * To decide if an object is public or private you have to override and implement the method {@link #isPublic(Object, Object)}.
 */
public abstract class SharedCache extends StandardCache
{
	/** Show output traces */
	private final static boolean VERBOSE = false;

	/**
	 * Returns true if you can identify the object to cache as public. Public objects will be stored in a common cache
	 * that multiple instances or threads share.
	 *
	 * @param key   the cache key
	 * @param value the cached object to check
	 *
	 * @return true if the cached object and it's operations can be seen and processed by others too
	 */
	protected abstract boolean isPublic(Object key, Object value);

	/**
	 * Returns the public cache, common to all instances
	 *
	 * @return the public cache
	 */
	protected abstract StandardCache getPublicCache();

	/**
	 * Routes each entry by isPublic: public entries go to the shared cache and the rest go to this
	 * instance's own map.
	 */
	@Override
    public synchronized void put(Object key, Object value)
	{
		if(isPublic(key,value))
		{
			getPublicCache().put(key, value);
		}
		else
		{
			super.put(key,value);
		}
	}

	/**
	 * The private map is checked first, so a private entry hides a public entry with the same key.
	 */
	@Override
    public synchronized Object get(Object key)
	{
		Object rc=super.get(key);
		if(rc==null)
		{
			rc=getPublicCache().get(key);
		}
		return rc;
	}

	/**
	 * The public entry is removed only when no private entry was found for the key. Inherited
	 * methods such as getAllKeys and removeAll see only the private entries.
	 */
	@Override
    public synchronized Object remove(Object key)
	{
		Object rc=super.remove(key);
		if(rc==null)
		{
			rc=getPublicCache().remove(key);
		}
		return rc;
	}
}
