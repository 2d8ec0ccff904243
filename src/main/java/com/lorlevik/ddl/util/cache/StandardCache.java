package com.lorlevik.ddl.util.cache;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

/**
 * A caching class implementation. It is thread safe and automatically maintains size limitations. This class keeps
 * objects under keys gets them under these keys. Removes unused objects after a (optional) timeout. If the maximum
 * limit of objects is reached, the cache automatically removes older (unused objects) to make place for the new ones.
 * The last used objects (recently read or written) have a higher likelyhood to be kept in the cache than the ones that
 * have not been used for a long time.
 */
public class StandardCache implements Cache, Runnable, Serializable
{
	//constants
	/**
	 * Default maximum number of objects kept in memory
	 */
	protected int maxObjects = 1000;
	/**
	 * Time in milliseconds between two consecutive cleanings.
	 */
	protected int cleanserDelay = 300000;  //5 minutes
	/**
	 * For how long the cleaner thread keeps objects in memory (i.e. time in milliseconds after the last use).
	 */
	protected int keepAliveLimit = 3600000;  // 1 hour

	/**
	 * A paramater for the <code>makeSpace()</code> method that determines the number of objects to be removed from the
	 * cache to make space in it.<br>
	 * The default value of 0.25 signifies that 25% of the full capacity of the cache (i.e. {@link #maxObjects}) will be
	 * removed and thus that the cache will be 75% full afterwards.<br>
	 *
	 * @see #makeSpace()
	 */
	protected double shrinkingFactor = 0.25;  // 75% utilization after makeSpace has run

	/**
	 * The Thread object for the cleaner thread (needed in orded to shut down the thread)
	 */
	protected transient Thread cleaningThread;

	/** The actual hash table where the objects are cached. */
	protected TreeMap<Object, AccessStampedObject> data;

	/** Flag indication if the cleaning thread should stop or not. */
	private boolean cleaningThreadStopped;
	/**
	 * Last generated default key. It only grows, so keys removed earlier are not handed out again.
	 */
	private int largestId=0; //largest id within cache objects to make keys unique

	/** For test and debug purposes */
	private boolean DEBUG = false;

	/**
	 * Creates a new Cache with the following parameters.
	 */
	public StandardCache(int maxObjects, int cleanserDelay, int keepAliveLimit)
	{
		// -1 is clamped to 0.0 by setShrinkingFactor, so with this constructor a full cache evicts
		// one entry per new key.
		this(maxObjects, cleanserDelay, keepAliveLimit, -1);
	}

	/**
	 * Creates a new Cache with the following parameters. The shrinking factor cuses the cache to remove (shrinking
	 * factor*maxObjects) objects an then assuming that place for new objects is available. It is used when an object
	 * should be added while the cache is full.
	 *
	 * @param maxObjects      maximum number of objects kept in memory
	 * @param cleanserDelay   Time in milliseconds between two consecutive cleanings in order to discard unused objects.
	 * @param keepAliveLimit  How long the cleaner thread keeps objects in memory (i.e. time in milliseconds after the
	 *                        last use).
	 * @param shrinkingFactor How much space should be overhead for new objects (from the maximum number of objects)
	 *                        when the cache is full. Using the
	 *                        <code>makeSpace()</code> method.
	 */
	public StandardCache(int maxObjects, int cleanserDelay, int keepAliveLimit, double shrinkingFactor)
	{

		// Must run first so that data exists. The setters then overwrite the field defaults.
		this();
		setMaxObjects(maxObjects);
		setCleanserDelay(cleanserDelay);
		setKeepAliveLimit(keepAliveLimit);
		setShrinkingFactor(shrinkingFactor);

		if (DEBUG)
		{
			System.out.println("Cache properties: ");
			System.out.println("Maximum number of objects: " + maxObjects);
			System.out.println("Cleaning thread sleeping period: " + cleanserDelay);
			System.out.println("Keeping alive time period: " + keepAliveLimit);
			System.out.println("Shrinking factor: " + shrinkingFactor);
		}
	}

	/**
	 * Creates the cache initializing the internal structures only.
	 */
	public StandardCache()
	{
		data = new TreeMap<Object, AccessStampedObject>();
		cleaningThreadStopped = false;
		cleaningThread = null;
	}

	@Override
	public void put(Object key, Object object)
	{
		if (key==null) throw new IllegalArgumentException("The key cannot be null.");
		add(object, key);
	}

	/**
	 * Sets the maximum number of keys in the cache.
	 */
	public void setMaxObjects(int max)
	{
		maxObjects = max;
	}

	/**
	 * Sets the delay in milliseconds between the invocations of the cleanup methods
	 */
	public void setCleanserDelay(int delay)
	{
		cleanserDelay = delay;
	}

	/**
	 * Sets the maximum number of milliseconds an object is kept in the cache after a single access. If this number of
	 * milliseconds elapses after the last access to an object, the cleanup method will remove this object from the cache.
	 * Otherwise, if the object is accessed again, this time is reset. The cleanup method runs every
	 * <code>cleanserDelay</code> milliseconds.<br>
	 */
	public void setKeepAliveLimit(int limit)
	{
		keepAliveLimit = limit;
	}

	/**
	 * Sets the shrinking factor. This factor is used when trying to add a new keys to a cache that has reached its
	 * maximum number of objects. Rather than removing just one objects, some extra space in the cache, the factor
	 * deremines how much extra space to be freed. Needless to say, the fewer objects there are in the cache the faster
	 * search in the cache.
	 *
	 * @param factor must be between 0 and 0.99, otherwise the value will be trimmed.
	 */
	public void setShrinkingFactor(double factor)
	{
		// Clamped to 0.0..0.99, so 1.5 becomes 0.99 and -1 becomes 0.0. The upper bound keeps
		// makeSpace from emptying the whole cache.
		shrinkingFactor = Math.min(0.99, Math.max(factor, 0.0));
	}

	/** returns the maximum number of objects in the cache */
	public int getMaxObjects()
	{
		return maxObjects;
	}

	/** returns the delay between cleanups */
	public int getCleanserDelay()
	{
		return cleanserDelay;
	}

	/** returns the maximum staying alive time after the last use of a given object. */
	public int getKeepAliveLimit()
	{
		return keepAliveLimit;
	}

	/** returns the shinking factor */
	public double getShrinkingFactor()
	{
		return shrinkingFactor;
	}

	/**
	 * Turns debugging on or off
	 *
	 * @param debug boolean to indicate wether debugging should be on or off
	 */
	public void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	/**
	 * Ensures that the cleaning thread is running.
	 */
	protected void ensureCleaningThread()
	{
		// The unlocked check avoids taking the lock once the thread exists. The second check under
		// the lock keeps two callers from each starting a thread.
		if (cleaningThread == null)
			synchronized (this)
			{
				if (cleaningThread == null)
				{
					cleaningThreadStopped = false;
					cleaningThread = new Thread(this, "StandardCache Cleaning Thread");
					cleaningThread.setDaemon(true);  // does not prevent the JVM from exiting
					cleaningThread.start();
				}
			}
	}

	@Override
	public void run()
	{
		while (!cleaningThreadStopped)
		{
			try
			{
				// With the defaults (300000 ms sleep and 3600000 ms keep-alive), an unused entry
				// can survive for up to about 65 minutes before it is removed.
				Thread.sleep(cleanserDelay);
			}
			catch (InterruptedException ie)
			{
				// Interrupting the cleaner ends it. destroy sets the flag and interrupts the
				// thread.
				return;  // The thread has been stopped
			}
			cleanup();
		}
	}

	/**
	 * Removes objects from the cache that were not used more than keepAliveLimit milliseconds before now. Synchronized
	 * with this StandardCache object to prevent races with the destroy method.
	 */
	public synchronized void cleanup()
	{
		// Entries last read or written before now minus keepAliveLimit are dropped. Reading an
		// entry through get resets its clock.
		long threshold = System.currentTimeMillis() - keepAliveLimit;
		Iterator iterator = data.keySet().iterator();
		Object key;
		AccessStampedObject asi;
		while (iterator.hasNext())
		{
			key = iterator.next();
			asi = data.get(key);
			if (asi.getLastAccessed() < threshold)
			{
				// Removing through the iterator is required here. A direct data.remove during the
				// loop would throw ConcurrentModificationException.
				iterator.remove();
				if (DEBUG)
					System.out.println("Cleanup removed " + asi.getValue(false) + " with key = " + key);
			}
		}
	}

	@Override
	public synchronized Object get(Object key)
	{
		Object result = null;
		// data is a TreeMap with natural ordering, so every key must be Comparable with the keys
		// already stored.
		AccessStampedObject asi = data.get(key);
		if (asi != null)
			result = asi.getValue(); //updates last access time
		return result;
	}

	@Override
	public synchronized long getLastAccessTime(Object key)
	{
		// Returns -1 for an absent key. Unlike get, this does not refresh the stamp.
		long result = -1;
		AccessStampedObject asi = data.get(key);
		if (asi != null)
			result = asi.getLastAccessed();
		return result;
	}

	@Override
	public synchronized Object[] getAllKeys()
	{
		Object[] res = null;
		Set keys = data.keySet();
		int keyCount = keys.size();
		// An empty cache yields null rather than an empty array.
		if (keys.size() > 0)
			res = new Object[keyCount];
		int i = 0;
		for (Iterator it = keys.iterator(); it.hasNext(); ) res[i++] = it.next();
		return res;
	}

	@Override
	public synchronized Object[] getAllCachedObjects()
	{
		// Returns the cached values in key order, without touching their stamps, and null when
		// the cache is empty.
		Object[] res = null;
		Collection objects = data.values();
		int objCount=objects.size();
		if (objCount > 0)
			res = new Object[objCount];
		int i = 0;
		for (Iterator it = objects.iterator(); it.hasNext(); ) res[i++] = ((AccessStampedObject) it.next()).getValue(false);
		return res;
	}

	/**
	 * Touches a key in the cache (i.e. indicates it is still beeing used).
	 *
	 * @param key The key to touch
	 * @return the object with the given key or <b>null</b> if it is not available.
	 */
	public synchronized Object touch(Object key)
	{
		return get(key);
	}

	/**
	 * Adds an object to the cache. The method utilizes makeSpace() method whenever possible (i.e. when the cache is
	 * full):
	 *
	 * @param object an object to add to the cache.
	 * @return return the key that this object will be stored under
	 */
	public synchronized Object add(Object object)
	{
		return add(object, null);
	}

	/**
	 * Adds an object to the cache with the given key.
	 *
	 * @param object an object to add to the cache
	 * @param key    with which the object can then be retrieved from the cache
	 * @return return the given key or generate a new one of it is <b>null</b>
	 */
	public synchronized Object add(Object object, Object key)
	{
		Object realKey = (key == null ? getNextDefaultId() : key);//generate a unique id in case the given key is null
		// Eviction runs only for a new key on a full cache. Replacing an existing key never evicts
		// anything.
		if (data.get(realKey) == null && data.size() >= maxObjects)
		{
			makeSpace();//tries to free space in the cache
		}

		// A replaced entry gets a fresh wrapper, so its access stamp restarts at the current time.
		data.put(realKey, new AccessStampedObject(realKey, object));
		if (DEBUG)
			System.out.println("Added: " + object + " with id = " + realKey);
		// The cleaner starts lazily on the first add, so a cache that is never filled starts no
		// thread.
		ensureCleaningThread();//if stopped it will be started
		return realKey;
	}

	/**
	 * Removes the object associated with the key given in the parameter list.
	 *
	 * @return removed object or <b>null</b> if the given key is not available
	 */
	public synchronized Object remove(Object key)
	{
		Object result = data.remove(key);
		// getValue(false) returns the value without touching the stamp of the entry being removed.
		return (result != null ? ((AccessStampedObject) result).getValue(false) : null);
	}

	/**
	 * Removes all objects but lets the cleansing thread running.
	 */
	public Object[] removeAll()
	{
		Object[] rc = null;
		// Takes a snapshot of the keys and removes them one by one. Returns null if the cache was
		// empty.
		Object[] allKeys = getAllKeys();
		if (allKeys != null)
		{
			int size = allKeys.length;
			rc = new Object[size];
			for (int i = 0; i < size; i++)
			{
				rc[i] = remove(allKeys[i]);
			}
		}
		return rc;
	}

	/**
	 * Empties the cache and stops the cleaning thread.
	 * <p/>
	 * Synchronized because it might be invoked exaclty at a point when the cleanup thread is between to cleanups. In
	 * this case, the cleanup thread may end up never being stopped.
	 */
	public synchronized void destroy()
	{
		// The thread is interrupted so that it exits even if a new cleaner is started later.
		cleaningThreadStopped = true;
		if (cleaningThread != null)
			cleaningThread.interrupt();
		data.clear();
		cleaningThread = null;
	}

	/**
	 * Makes space in the cache by removing the least recently used objects. The number of removed objects is
	 * <tt>shrinkingFactor</tt> times <tt>maxObjects</tt>, but at least one. With a <tt>shrinkingFactor</tt> of 0.25
	 * and a <tt>maxObjects</tt> value of 1000, the 250 least recently used objects are removed.
	 * <p/>
	 * A TreeMap sorted by last access date cannot be used for the data because every time the lastAccessDate field
	 * changes the tree would have to be reordered.
	 */
	private void makeSpace()
	{
		int limit;
		// Guarantees that at least one entry is evicted. With factor 0.25 and maxObjects 1000,
		// limit is 250. With factor 0.0, limit is 1.
		if (shrinkingFactor < 0.01)
			limit = 1;  // remove at least one item
		else
			limit = Math.max((int) (shrinkingFactor * maxObjects), 1);

		if (DEBUG)
			System.out.println("Shrinking removes " + limit + " elements");
		// Snapshot of the wrappers. Sorting it leaves the map's key order untouched.
		Object[] sortedObjectStamps = data.values().toArray();
		// compareTo orders wrappers by lastAccessed, so the least recently used entries come
		// first.
		Arrays.sort(sortedObjectStamps);//sorted by last access time, oldest first

		AccessStampedObject oldestObjectStamp;
		for (int i = 0; i < limit && !data.isEmpty(); i++)
		{
			oldestObjectStamp = (AccessStampedObject)sortedObjectStamps[i]; 
			if (DEBUG)
				System.out.println("Shrinking removed " + oldestObjectStamp.getValue(false) + " with key = " + oldestObjectStamp.getKey());
			data.remove(oldestObjectStamp.getKey());
		}
	}

	/**
	 * Generates the next key to be used with object put without a key. Increments the largestId value
	 * @return a unique integer key
	 */
	private Object getNextDefaultId()
	{
		// Skips ids that callers have already used as keys. Generated keys are Integers, so the
		// other keys must compare with Integer in the TreeMap.
		Integer rc = ++largestId; 
		while (data.get(rc) != null) rc=++largestId;
		return rc;
	}

	/**
	 * A helper class. Used to coordinate access to the cache data and timestamp.
	 */
	protected static class AccessStampedObject implements Comparable<AccessStampedObject>, Serializable
	{
		private Object key;
		private Object value;
		private long lastAccessed;

		public AccessStampedObject(Object key, Object value)
		{
			this(key, value, System.currentTimeMillis());
		}

		public AccessStampedObject(Object key, Object value, long timestamp)
		{
			this.key = key;
			this.value = value;
			lastAccessed = timestamp;
		}

		public Object getKey()
		{
			return key;
		}

		public synchronized Object getValue()
		{
			return getValue(true);
		}

		/**
		 * Passing true refreshes the stamp. Cleanup, eviction and remove pass false so that they
		 * do not keep entries alive.
		 */
		public synchronized Object getValue(boolean setLastAccessed)
		{
			if (setLastAccessed)
				lastAccessed = System.currentTimeMillis();
			return value;
		}

		public synchronized long getLastAccessed()
		{
			return lastAccessed;
		}

		/**
		 * Allows comparing two AccessStampedObject based on the light-weight lastAccessed number rather than by
		 * comparing the referenced objects, that in turn may take time to to compare. <br>
		 * <span>Note that the object of this class don't necessarily have consistent ordering with equals method, i.e
		 * objects that return true on equals me have different compare results.<br>
		 * </span>
		 */
		public int compareTo(AccessStampedObject o)
		{
			// Ordering uses only the timestamp, so two different entries with the same millisecond
			// compare as equal.
			return Long.valueOf(getLastAccessed()).compareTo(Long.valueOf(o.getLastAccessed()));
		}
	}

	/** returns the number of objects in the cache */
	public int size()
	{
		return data.size();
	}
}
