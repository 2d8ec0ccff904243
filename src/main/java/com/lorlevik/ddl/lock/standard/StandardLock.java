/*
 * Exclusive lock granted in request order: each request gets a numeric ID, the holder's ID is kept
 * in currentLock, and waiting IDs sit in a FIFO queue. A waiter blocks on the monitor of its own
 * ID object. Unlock passes ownership straight to the head of the queue before waking it, so no
 * other request can take the lock in between. An expiration time is stored but not enforced here.
 */
package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.Lock;
import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.Lockable;

import java.util.LinkedList;

public class StandardLock implements Lock {
	private long counter = 0;
	/**
	 * IDs wrap at this range: the counter starts at 0, so IDs run 1, 2 and so on, and the
	 * billionth request gets 0.
	 */
	private final static long ID_RANGE = 1000000000;
	private final LinkedList<Long> locks = new LinkedList<Long>();
	private Long currentLock;
	public boolean DEBUG = true;
	private long expirationTime;
	private String name;
	
	public StandardLock(String name) {
		this.name = name;
	}
	
	public void lock(Lockable lockable) throws LockException {
		lock(lockable, Long.MAX_VALUE);
	}

	public void lock(Lockable lockable, long timeout) throws LockException {
		Long nextID = getNextLockID();
		InterruptedException interrupted = null;
		// The ID's monitor is held from before queueing until wait(). notifyWaitingLock needs the
		// same monitor, so it cannot notify before this thread is waiting.
		synchronized (nextID) {
 			synchronized(this) {
				Long lockId = (Long)lockable.getLockID();
				
				// A lockable that already holds the current ID gets a no-op. One with any other ID
				// is treated as a new request, unless the lock is free, which is an error.
				if (lockId != null) {
					if (currentLock == null)
						throw new LockException("The lock has already been released");
					else if (lockId.equals(currentLock))
						return;
				}
				if (currentLock == null)
					assignLock(lockable, nextID, timeout);
				else
					locks.addLast(nextID);
				
			}
			if (!nextID.equals(lockable.getLockID())) {
				if (currentLock != null)
					while(locks.indexOf(nextID) >= 0) {
						try {
							nextID.wait();
						} catch (InterruptedException e) {
							interrupted = e;
							break;
						}
					}
				if (interrupted == null)
					assignLock(lockable, nextID, timeout);
			}
		}
		if (interrupted != null) {
			// Outside the ID's monitor, which unlock may be waiting for: the request leaves the
			// queue, or passes on the lock that unlock has already handed to it.
			giveUp(nextID);
			throw new LockException("The wait for the lock has been interrupted", interrupted);
		}
	}
	
	public synchronized void unlock(Lockable lockable) throws LockException {
		if (currentLock == null) {
			throw new LockException("Trying to unlock the resource that is already unlocked.");
		}
		Long id = (Long)lockable.getLockID();
		if (id != null && id.equals(currentLock)) {
			currentLock = null;
			notifyWaitingLock();
			if (DEBUG)
				System.out.println("StandardLock " + getName() + ": removed ID=" + id);
		} else {
			throw new LockException("Trying to unlock the resource without proper credentials");
		}
	}
	
	/**
	 * Ignores its argument and reports only whether anyone holds the lock.
	 */
	public boolean isLocked(Lockable lockable) {
		return currentLock != null;
	}
	public String getName() {
		return name;
	}
	
	private synchronized void assignLock(Lockable lockable, Long id, long timeout) {
		currentLock = id;
		lockable.setLockID(id);
		long now = System.currentTimeMillis();
		// Clamped so the sum cannot overflow: a timeout of Long.MAX_VALUE gives Long.MAX_VALUE,
		// while now 1000 and timeout 500 give 1500.
		expirationTime = (timeout > Long.MAX_VALUE - now) ? Long.MAX_VALUE : now + timeout;
		if (DEBUG)
			System.out.println("StandardLock " + getName() + ": assigned ID=" + id);
	}

	private synchronized void giveUp(Long id) {
		// Removes a still-queued ID; if the ID was already handed the lock, releases it to the
		// next in line.
		if (!locks.remove(id) && id.equals(currentLock)) {
			currentLock = null;
			notifyWaitingLock();
		}
	}

	private void notifyWaitingLock() {
		if(locks.isEmpty()) return;
		Long nextID = locks.removeFirst();
		currentLock = nextID;
		synchronized (nextID) {
			nextID.notifyAll();
		}
	}
	
	private synchronized Long getNextLockID () {
		return ++counter % ID_RANGE;
	}
	
	public long getExpirationTime() {
		return expirationTime;
	}
}
