/*
 * Keeps one lock per resource object and named groups of those locks, with one shared instance per
 * lock mode. Locks are created on first reference, as StandardSimpleLock in simple mode and
 * StandardLock otherwise. Lock calls run through takeLock outside this object's monitor, so a
 * caller waiting on one resource does not hold up the others. Group membership changes only after
 * the lock itself is taken or released. Only in simple mode do two daemon threads run: one
 * releases expired locks every ten minutes and the other drops idle locks every hour. Only that
 * mode may release a whole group at once.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.Lock;
import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.LockSystem;
import com.lorlevik.ddl.lock.Lockable;
import com.lorlevik.ddl.lock.LockableResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardLockSystem implements LockSystem {
	
	/**
	 * Keyed by the resource object through equals and hashCode; entries are removed only by the
	 * cleaning pass.
	 */
	private Map<Object, Lock> resourceLocks = new HashMap<Object, Lock>();
	/**
	 * A lock may appear more than once in a group's list, since each grouped lock call appends it.
	 */
	private Map<Serializable, List<Lock>> groupLocks = new HashMap<Serializable, List<Lock>>();
	private boolean isSimpleLockMode;
	private static LockSystem lockSystem;
	private static LockSystem simpleLockSystem;

	private static final long CLEANING_TIMEOUT = 3600000;	// 1 hour
	private static final long UNLOCKING_TIMEOUT = 600000;	// 10 minutes
	private CleaningThread cleaningThread;
	private UnlockingThread unlockingThread;
	
	private StandardLockSystem(boolean isSimpleLockMode) {
		this.isSimpleLockMode = isSimpleLockMode;
		if(this.isSimpleLockMode) {
			ensureUtilityThreads();
		}
	}
	
	private void ensureUtilityThreads() {
		cleaningThread = new CleaningThread(CLEANING_TIMEOUT);
		cleaningThread.setDaemon(true);
		cleaningThread.start();
		
		unlockingThread = new UnlockingThread(UNLOCKING_TIMEOUT);
		unlockingThread.setDaemon(true);
		unlockingThread.start();
	}

	@Override
	public Lockable lock(LockableResource resource) throws LockException {
		// Long.MAX_VALUE means no expiry; StandardLock clamps it instead of adding it to the
		// current time.
		takeLock(resource, Long.MAX_VALUE);
		// Wraps the ID the lock left on the resource, so remote callers get it back.
		return new StandardLockable(resource.getLockID());
	}

	@Override
	public Lockable lock(LockableResource resource, long timeout) throws LockException {
		takeLock(resource, timeout);
		return new StandardLockable(resource.getLockID());
	}

	@Override
	public Lockable lock(LockableResource resource, Serializable group) throws LockException {
		Lock lock = takeLock(resource, Long.MAX_VALUE);
		// Added only once the lock is held; if takeLock throws, the group is untouched.
		addToGroup(lock, group);
		return new StandardLockable(resource.getLockID());
	}

	@Override
	public Lockable lock(LockableResource resource, Serializable group, long timeout)
		throws LockException {
		Lock lock = takeLock(resource, timeout);
		addToGroup(lock, group);
		return new StandardLockable(resource.getLockID());
	}

	@Override
	public void unlock(LockableResource resource) throws LockException {
		// An unknown resource gets a fresh lock here, and that lock's unlock decides the outcome;
		// a fresh StandardLock rejects it as already unlocked.
		Lock lock = getLock(resource.getResource());
		lock.unlock(resource);
	} 	

	@Override
	public void unlock(LockableResource resource, Serializable group) throws LockException {
		if(group == null) {
			unlock(resource);
		} else if(resource != null) {
			Lock lock = getLock(resource.getResource());
			// A lock not registered under this group is refused before anything is released. If
			// unlock then throws, the lock stays in the group.
			checkLockGroup(lock, group, true);
			lock.unlock(resource);
			removeFromGroup(lock, group);
		} else {
			if(isSimpleLockMode) {
				unlockGroup(group);
			} else {
				throw new LockException("Unlocking a group is not allowed in this lock mode");
			}
		}
	}

	@Override
	public boolean isLocked(LockableResource resource) {
		Lock lock = getLock(resource.getResource());
		return lock.isLocked(resource);
	}

	/**
	 * Synchronized so that concurrent first calls for one mode create a single instance.
	 */
	public static synchronized LockSystem getLockSystem(boolean simpleMode) {
		LockSystem result = null;
		if(simpleMode) {
			if(simpleLockSystem == null) {
				simpleLockSystem = new StandardLockSystem(true);
			}
			result = simpleLockSystem;
		} else {
			if(lockSystem == null) {
				lockSystem = new StandardLockSystem(false);
			}
			result = lockSystem;
		}
		return result;
	}
	
	private synchronized Lock getLock(Object object) {
		Lock lock = resourceLocks.get(object);
		if (lock == null) {
			if(isSimpleLockMode) {
				// The resource's toString becomes the lock's name.
				lock = new StandardSimpleLock(object.toString());
			} else {
				lock = new StandardLock(object.toString());
			}
			resourceLocks.put(object, lock);
		}
		return lock;
	}

	/**
	 * Takes the resource's lock. The cleaning pass drops an idle lock that a caller may have
	 * fetched but not yet taken; such a lock is released again and the resource's current one
	 * taken instead.
	 */
	private Lock takeLock(LockableResource resource, long timeout) throws LockException {
		Lock lock;
		// Example: this thread fetches an idle lock, the cleaning pass removes its mapping, and
		// the thread then takes it. isCurrent finds no match and releases it, and the next pass
		// creates or fetches the resource's current lock.
		do {
			lock = getLock(resource.getResource());
			lock.lock(resource, timeout);
		} while (!isCurrent(lock, resource));
		return lock;
	}

	/** Whether the lock just taken is still the resource's lock; if not, it is released. */
	private synchronized boolean isCurrent(Lock lock, LockableResource resource) throws LockException {
		// Identity comparison, run under this object's monitor so it cannot interleave with the
		// cleaning pass.
		if (resourceLocks.get(resource.getResource()) == lock) {
			return true;
		}
		lock.unlock(resource);
		return false;
	}

	private synchronized void checkLockGroup(
		Lock lock, 
		Serializable group, 
		boolean required) throws LockException {
		// Uses the list's contains, so the lock's equals decides membership.
		List<Lock> locks = groupLocks.get(group);
		boolean found = (locks != null && locks.contains(lock));
		if(required && !found) {
			throw new LockException("The lock has not been registered with group " + group);
		}
	}
	
	private synchronized void addToGroup(Lock lock, Serializable group) {
		List<Lock> locks = groupLocks.get(group);
		if(locks == null) {
			locks = new ArrayList<Lock>();
			groupLocks.put(group, locks);
		}
		locks.add(lock);
	}
	
	private synchronized void removeFromGroup(Lock lock, Serializable group) {
		List<Lock> locks = groupLocks.get(group);
		if(locks != null) {
			// Removes one occurrence only; a lock added twice stays listed once more.
			locks.remove(lock);
		}
	}
	
	private synchronized void unlockGroup(Serializable group) throws LockException{
		// The group is removed before any lock is released, so it is gone even if an unlock throws
		// part way through.
		List<Lock> locks = groupLocks.remove(group);
		if(locks == null) {
			throw new LockException("The group " + group + " has not been locked.");
		}
		for(Lock lock: locks) {
			lock.unlock(getResource(lock));	// no lock ID is passed; groups are only unlocked
											// in simple lock mode
		}
	}
	
	/**
	 * Linear search over all resources; returns null when the lock is no longer mapped, for
	 * instance after the cleaning pass removed it.
	 */
	private LockableResource getResource(Lock lock) {
		StandardLockableResource resource = null;
		for(Map.Entry<Object, Lock> entry: resourceLocks.entrySet()) {
			if(lock == entry.getValue()) {
				resource = new StandardLockableResource(entry.getKey(), null);
				break;
			}
		}
		return resource;
	}
	
	/**
	 * Resource locks are checked first. A lock released there is skipped in the group pass if it
	 * then reports itself free.
	 */
	private synchronized void unlockExpired() throws LockException {
		unlockResourceLocks();
		unlockGroupLocks();
	}
	
	private synchronized void unlockResourceLocks() throws LockException {
		long current = System.currentTimeMillis();
		for(Map.Entry<Object, Lock> entry: resourceLocks.entrySet()) {
			Lock lock = entry.getValue();
			// A lock is released only when its expiration time has passed and it is still held; an
			// expired lock that is already free is left alone.
			if(lock.getExpirationTime() < current) {
				// No ID is passed; these threads run only in simple mode.
				LockableResource resource = new StandardLockableResource(entry.getKey(), null);
				if(lock.isLocked(resource)) {
					lock.unlock(resource);
					System.out.println(
						"Resource " + 
							resource.getResource() + 
							" is unlocked by utility thread");
				}
			}
		}
	}
	
	private synchronized void unlockGroupLocks() throws LockException {
		long current = System.currentTimeMillis();
		for(Map.Entry<Serializable, List<Lock>> entry: groupLocks.entrySet()) {
			List<Lock> locks = entry.getValue();
			for(Lock lock: locks) {
				if(lock.getExpirationTime() < current) {
					LockableResource resource = getResource(lock);
					if(lock.isLocked(resource)) {
						lock.unlock(resource);
						System.out.println(
							"Resource " + 
								resource.getResource() + 
								" is unlocked by utility thread"
						);
					}
				}
			}
		}
	}
	
	private synchronized void cleanup() throws LockException {
		cleanupResourceLocks();
		cleanupGroupLocks();
	}
	
	private synchronized void cleanupResourceLocks() throws LockException {
		for(Iterator<Map.Entry<Object, Lock>> iterator = resourceLocks.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<Object, Lock> entry = iterator.next();
			Lock lock = entry.getValue();
			LockableResource resource = new StandardLockableResource(entry.getKey(), null);
			if(!lock.isLocked(resource)) {
				// Removing through the iterator keeps the iteration valid; a later getLock creates
				// a new lock for the resource.
				iterator.remove();
				System.out.println(
					"Lock " + 
						lock.getName() + 
						" for resource " + 
						entry.getKey() + 
						" is removed by utility thread");
			}
		}
	}
	
	private synchronized void cleanupGroupLocks() throws LockException {
		for(Map.Entry<Serializable, List<Lock>> entry: groupLocks.entrySet()) {
			List<Lock> locks = entry.getValue();
			// Idle locks also leave each group's list, so a later group release skips them.
			for(Iterator<Lock> iterator=locks.iterator(); iterator.hasNext();) {
				Lock lock = iterator.next();
				LockableResource resource = new StandardLockableResource(entry.getKey(), null);
				if(!lock.isLocked(resource)) {
					iterator.remove();
					System.out.println(
						"Lock " + 
							lock.getName() + 
							" for resource " + 
							entry.getKey() + 
							" is removed by utility thread");
				}
			}
		}
	}
	
	/**
	 * Sleeps before each pass, so the first pass comes one timeout after start. An interrupt ends
	 * the thread, while a LockException is printed and the loop goes on.
	 */
	private class UnlockingThread extends Thread {
		
		long timeout;
		
		UnlockingThread(long timeout) {
			this.timeout = timeout;
		}
		
		public void run() {
			while(true) {
				try {
					sleep(timeout);
				} catch (InterruptedException e) {
					break;
				}
				try {
					unlockExpired();
				} catch (LockException e) {
					System.out.println("Exception in unlocking thread:");
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same loop as UnlockingThread, running the cleaning pass instead.
	 */
	private class CleaningThread extends Thread {
		
		long timeout;
		
		CleaningThread(long timeout) {
			this.timeout = timeout;
		}
		
		public void run() {
			while(true) {
				try {
					sleep(timeout);
				} catch (InterruptedException e) {
					break;
				}
				try {
					cleanup();
				} catch (LockException e) {
					System.out.println("Exception in unlocking thread:");
					e.printStackTrace();
				}
			}
		}
	}
}
