package com.lorlevik.ddl.lock.standard;

import com.lorlevik.ddl.lock.Lock;
import com.lorlevik.ddl.lock.LockException;
import com.lorlevik.ddl.lock.Lockable;

import java.util.LinkedList;

/**
 * A simple lock implementation that can be used to lock a single resource of any type. It is typically
 * applied in a per-resource manner.
 */
public class StandardSimpleLock implements Lock {

  /*
   * A long value is associated with each call of lock(). A higher input order is attributed to a
   * 'higher' long value.
   */
  private long counter = 0;

  /*
   * Defines the range of lock IDs used, after which they are reused. This is only required in order to
   * prevent the IDs from growing indefinitely.
   */
  private static final long ID_RANGE = 1000000000L;

  /*
   * Contains the locks, organized in the order they were queued. This is important. With this order,
   * we implement fairness in waiting, the first thread being the first one served.
   */
  private final LinkedList<Long> locks = new LinkedList<Long>();
  private Long currentLock;

  public boolean DEBUG = true;

  private long expirationTime;

  private String name;

  /**
   * Constructs a new instance of this simple lock.
   *
   * @param name a name to associate with the lock, as an identifier
   */
  public StandardSimpleLock(String name) {
    this.name = name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void lock(Lockable lockable) throws LockException {
    lock(lockable, Long.MAX_VALUE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void lock(Lockable lockable, long expirationTime) throws LockException {
    Long lock = getNextLockID();
    synchronized (this) {
      if (currentLock == null) {
        assignLock(lockable, lock, expirationTime);
      } else if (!currentLock.equals(lockable.getLockID())) {
        locks.addLast(lock);
      }

      if (locks.contains(lock)) {
        if (currentLock != null) {
          while (locks.indexOf(lock) >= 0) {
            try {
              wait();
            } catch (InterruptedException ex) {
              if (!locks.remove(lock) && lock.equals(currentLock)) {
                currentLock = null;
                notifyWaitingLock();
              }
              throw new LockException("The wait for the lock has been interrupted", ex);
            }
          }
        }
        assignLock(lockable, lock, expirationTime);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void unlock(Lockable lockable) throws LockException {
    if (currentLock == null) {
      throw new LockException("Trying to unlock the resource that is already unlocked.");
    }

    Long lock = currentLock;
    currentLock = null;

    if (DEBUG) {
      System.out.println("StandardSimpleLock " + this.getName() + ": removed ID=" + lock);
    }

    notifyWaitingLock();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isLocked(Lockable lockable) {
    return (currentLock != null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Marks lockable as being locked during expirationTime milliseconds.
   */
  private synchronized void assignLock(Lockable lockable, Long lock, long expirationTime) {
    currentLock = lock;
    lockable.setLockID(lock);

    long now = System.currentTimeMillis();
    this.expirationTime = (expirationTime > Long.MAX_VALUE - now) ? Long.MAX_VALUE : now + expirationTime;

    if (DEBUG) {
      System.out.println("StandardSimpleLock " + this.getName() + ": assigned ID=" + lock);
    }
  }

  /**
   * Removes an entry from the list of waiting locks and notifies it, thus resuming execution of the
   * thread that was waiting on the lock.
   */
  private void notifyWaitingLock() {
    /*
     * Notify the waiting lock only if any other call to lock() needs to be unlocked. So a threads
     * invokes this method, makes its job and then notifies the first thread in the waiting queue.
     */
    if (!locks.isEmpty()) {
      currentLock = locks.removeFirst();
      notifyAll();
    }
  }

  /**
   * Method used to get an unique ordering ID on each call.
   */
  private synchronized Long getNextLockID() {
    /*
     * The modulo ID_RANGE division is just added in order to avoid too big lock IDs that would
     * utlimately reach the maximum value of a long variable.
     */
    counter++;

    return Long.valueOf(counter % ID_RANGE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getExpirationTime() {
    return this.expirationTime;
  }

}
