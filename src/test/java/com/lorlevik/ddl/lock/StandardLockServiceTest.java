/*
 * Tests the in-process lock implementation through its factory and directly through StandardLock
 * and StandardSimpleLock. Blocking is observed with lockInThread, which runs a lock call on a
 * daemon thread and returns only after that thread is WAITING. This lets a test release the
 * resource and then await the returned future. With the factory flag false only the holder may
 * unlock; with true anyone may free a lock, including a whole group at once. Timed locks record an
 * expiry, and untimed ones Long.MAX_VALUE.
 */
package com.lorlevik.ddl.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevik.ddl.lock.standard.StandardLock;
import com.lorlevik.ddl.lock.standard.StandardLockServiceFactory;
import com.lorlevik.ddl.lock.standard.StandardLockableResource;
import com.lorlevik.ddl.lock.standard.StandardSimpleLock;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class StandardLockServiceTest {

    /** Starts a thread that locks the resource, and waits until it blocks in the queue. */
    static CompletableFuture<Void> lockInThread(LockService service, Object resource) throws Exception {
        return lockInThread(() -> service.lock(resource));
    }

    static CompletableFuture<Void> lockInThread(Executable lockCall) throws Exception {
        // Completes normally when the lock call returns and exceptionally on any throwable, so get
        // rethrows a failed lock wrapped in ExecutionException.
        CompletableFuture<Void> done = new CompletableFuture<>();
        Thread t = new Thread(() -> {
            try {
                lockCall.execute();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        // Daemon, so a thread that never gets its lock does not keep the JVM alive after the
        // tests.
        t.setDaemon(true);
        t.start();
        // Polls up to 500 × 10 ms = 5 s; it also stops if the call finished without blocking, and
        // the assertion below then fails.
        for (int i = 0; i < 500 && t.getState() != Thread.State.WAITING && !done.isDone(); i++) {
            Thread.sleep(10);
        }
        // WAITING, not TIMED_WAITING, is the state of a thread parked without a timeout.
        assertEquals(Thread.State.WAITING, t.getState());
        return done;
    }

    @Test
    void holderRelocksAndUnlocksWhileOthersWait() throws Exception {
        LockServiceFactory factory = StandardLockServiceFactory.getLockServiceFactory(false);
        LockService holder = factory.createLockService();
        LockService other = factory.createLockService();

        holder.lock("res-1");
        holder.lock("res-1");
        assertTrue(other.isLocked("res-1"));
        assertThrows(LockException.class, () -> other.unlock("res-1"));

        // The other client's lock blocks, because the holder still has the resource after locking
        // it twice.
        CompletableFuture<Void> waiter = lockInThread(other, "res-1");
        assertFalse(waiter.isDone());
        // One unlock after two locks hands the resource on: the waiter's future completes within 5
        // s.
        holder.unlock("res-1");
        waiter.get(5, TimeUnit.SECONDS);
        // isLocked reports any holder, not just the caller, so the holder now sees the other
        // client's lock.
        assertTrue(holder.isLocked("res-1"));
        other.unlock("res-1");
        assertFalse(holder.isLocked("res-1"));
        // Unlocking a resource nobody holds throws, even when the caller held it last.
        assertThrows(LockException.class, () -> other.unlock("res-1"));
    }

    @Test
    void aReleasedIdWaitsForTheNextHolder() throws Exception {
        StandardLock lock = new StandardLock("stale");
        // Two resource objects share the id stale; reused has locked and released before holder
        // takes the lock.
        StandardLockableResource reused = new StandardLockableResource("stale", null);
        lock.lock(reused);
        lock.unlock(reused);
        StandardLockableResource holder = new StandardLockableResource("stale", null);
        lock.lock(holder);
        // The earlier release gives reused no claim: its new lock queues behind holder.
        CompletableFuture<Void> waiter = lockInThread(() -> lock.lock(reused));
        lock.unlock(holder);
        waiter.get(5, TimeUnit.SECONDS);
        // Once reused holds the lock, holder is no longer the owner and its unlock throws.
        assertThrows(LockException.class, () -> lock.unlock(holder));
        lock.unlock(reused);
    }

    @Test
    void simpleLocksAreFreedByAnyoneAndByGroup() throws Exception {
        LockServiceFactory factory = StandardLockServiceFactory.getLockServiceFactory(true);
        LockService holder = factory.createLockService();
        LockService other = factory.createLockService();

        holder.lock("res-s", 60000);
        holder.lock("res-s");
        CompletableFuture<Void> waiter = lockInThread(other, "res-s");
        // With simple locks the waiting client frees the holder's lock itself, which wakes its own
        // queued lock call.
        other.unlock("res-s");
        waiter.get(5, TimeUnit.SECONDS);
        holder.unlock("res-s");
        assertFalse(holder.isLocked("res-s"));

        other.lock("res-t");
        // The holder may free a lock the other client took.
        holder.unlock("res-t");
        holder.lock("res-t");
        CompletableFuture<Void> released = lockInThread(other, "res-t");
        holder.unlock("res-t");
        released.get(5, TimeUnit.SECONDS);
        other.unlock("res-t");

        holder.lock("res-g1", "group");
        holder.lock("res-g2", "group");
        // A null resource with a group name frees every lock of that group, here res-g1 and
        // res-g2, whoever took them.
        other.unlock(null, "group");
        assertFalse(holder.isLocked("res-g1"));
        assertFalse(holder.isLocked("res-g2"));
        assertThrows(LockException.class, () -> holder.unlock("res-g1", "group"));
    }

    @Test
    void eachWaiterWakesWhenItsOwnResourceIsFreed() throws Exception {
        // Two separate factories still share lock state: the other client blocks on the holder's
        // resources.
        LockService holder = StandardLockServiceFactory.getLockServiceFactory(false).createLockService();
        LockService other = StandardLockServiceFactory.getLockServiceFactory(false).createLockService();
        holder.lock("res-a");
        holder.lock("res-b");
        CompletableFuture<Void> waitA = lockInThread(other, "res-a");
        CompletableFuture<Void> waitB = lockInThread(other, "res-b");

        // Resources are released in the reverse order of locking, so each waiter must wake for its
        // own resource and not simply the first one released.
        holder.unlock("res-b");
        waitB.get(5, TimeUnit.SECONDS);
        assertFalse(waitA.isDone());
        holder.unlock("res-a");
        waitA.get(5, TimeUnit.SECONDS);
    }

    @Test
    void timedLocksExpireAndUntimedOnesDoNot() throws Exception {
        StandardSimpleLock lock = new StandardSimpleLock("timed");
        long before = System.currentTimeMillis();
        lock.lock(new StandardLockableResource("timed", null), 60000);
        long expiry = lock.getExpirationTime();
        // The expiry must lie between the time before the call plus 60000 ms and the time after it
        // plus 60000 ms.
        assertTrue(expiry >= before + 60000 && expiry <= System.currentTimeMillis() + 60000);
        // A fresh resource object with the same id is enough to unlock a simple lock.
        lock.unlock(new StandardLockableResource("timed", null));

        lock.lock(new StandardLockableResource("timed", null));
        assertEquals(Long.MAX_VALUE, lock.getExpirationTime());
    }
}
