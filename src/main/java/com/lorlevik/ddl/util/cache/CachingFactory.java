/*
 * Builds objects per key lazily: get reads the subclass's cache, calls create only on a miss, and
 * caches non-null results, all under this factory's lock.
 */
package com.lorlevik.ddl.util.cache;

public abstract class CachingFactory implements ObjectFactory
{

	public CachingFactory()
	{
		super();
	}

	protected abstract Cache getCache();

	@Override
	public synchronized Object get(Object key) throws Exception
	{
		Object result = getCache().get(key);
		if (result == null)
		{
			result = create(key);
			if (result != null)
			{
				getCache().put(key, result);
			}
		}
		return result;
	}

	protected abstract Object create(Object key) throws Exception;

}
