/*
 * Checks a cache in two phases. First, with capacity 3 and timing values far above the test's run
 * time, it checks eviction of the least recently used entry plus key, value and removal queries.
 * Second, with short timing values, it checks that a cleaner thread removes idle entries,
 * including entries added after destroy. Sleeps of 5 ms between calls give each access its own
 * time.
 */
package com.lorlevik.ddl.util.cache;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StandardCacheTest {

    @Test
    void evictsTheLeastRecentlyUsedAndCleansExpiredEntries() throws Exception {
        StandardCache cache = new StandardCache(3, 60000, 3600000);
        cache.put("a", "A");
        Thread.sleep(5);
        cache.put("b", "B");
        Thread.sleep(5);
        cache.put("c", "C");
        Thread.sleep(5);
        // Reading a refreshes its use, so b becomes the oldest entry.
        assertEquals("A", cache.get("a"));
        Thread.sleep(5);
        cache.put("d", "D");    // full: "b" is the least recently used
        assertNull(cache.get("b"));
        // The survivors come back in the order they were put (a, c, d), not in order of use (c, a,
        // d).
        assertArrayEquals(new Object[] { "a", "c", "d" }, cache.getAllKeys());
        assertArrayEquals(new Object[] { "A", "C", "D" }, cache.getAllCachedObjects());
        // -1 marks a key that is not in the cache.
        assertEquals(-1, cache.getLastAccessTime("b"));
        assertEquals("C", cache.remove("c"));
        // removeAll returns the values it dropped; the empty cache then reports null rather than
        // an empty array.
        assertArrayEquals(new Object[] { "A", "D" }, cache.removeAll());
        assertNull(cache.getAllCachedObjects());
        cache.destroy();

        // the cleaner thread drops entries unused for longer than the keep-alive limit
        StandardCache expiring = new StandardCache(10, 10, 50);
        // add returns increasing keys starting at 1, which get accepts.
        assertEquals(1, expiring.add("x"));
        assertEquals(2, expiring.add("y"));
        assertEquals("x", expiring.get(1));
        // Polls for up to about 5 seconds for the cleaner to empty the cache.
        for (int i = 0; i < 500 && expiring.size() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, expiring.size());
        expiring.destroy();

        // entries added after destroy are cleaned too
        expiring.add("z");
        for (int i = 0; i < 500 && expiring.size() > 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, expiring.size());
        // destroy runs twice on this cache, so a repeated call must not fail.
        expiring.destroy();
    }
}
