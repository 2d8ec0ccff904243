/*
 * Exercises one helper per test: dotted properties kept as trees, a reader/writer monitor, id and
 * random string generators, day-based date comparison, day-of-year datecodes, loose numeric
 * equality and arithmetic, a class loader that reads from a code base URL, and a matcher over sets
 * of parts. The monitor test coordinates threads through start and awaitWaiting. awaitWaiting
 * polls the thread's state rather than sleeping a fixed time.
 */
package com.lorlevik.ddl.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

    @Test
    void treePropertiesStoresDottedNamesAsSubtrees() throws Exception {
        // Dotted names become nested subtrees whether set through setProperty or put, and
        // getProperty and get also accept the full dotted name.
        TreeProperties tp = new TreeProperties();
        tp.setProperty("db.url", "jdbc:x");
        tp.put("db.pool.size", "5");
        tp.setProperty("name", "n");
        assertEquals("jdbc:x", tp.getSubTree("db").getProperty("url"));
        assertEquals("5", tp.getSubTree("db").getSubTree("pool").get("size"));
        assertEquals("jdbc:x", tp.getProperty("db.url"));
        assertEquals("5", tp.get("db.pool.size"));
        assertNull(tp.getProperty("db.none"));
        // name is a leaf, so name.x has no value and the default "d" comes back.
        assertEquals("d", tp.getProperty("name.x", "d"));

        Properties flat = new Properties();
        flat.putAll(Map.of("db.url", "jdbc:x", "db.pool.size", "5", "name", "n"));
        // Flattening rebuilds the dotted names, and a save followed by a load keeps them.
        assertEquals(flat, tp.getFlatProperties());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tp.save(out, "test");
        TreeProperties loaded = new TreeProperties();
        loaded.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(flat, loaded.getFlatProperties());

        // These are rejected: an empty segment (".a", "a..b"), a name that is already a subtree
        // ("db"), and a path through an existing leaf ("name.x", "db.url.z").
        for (String bad : new String[] { ".a", "a..b", "db", "name.x", "db.url.z" }) {
            assertThrows(InvalidPropertyNameException.class, () -> tp.put(bad, "v"), bad);
        }
        // With "::" as the separator, dots are ordinary characters, so "b.c" stays one key inside
        // subtree a.
        TreeProperties colons = new TreeProperties("::");
        colons.put("a::b.c", "1");
        assertEquals("1", colons.getSubTree("a").getProperty("b.c"));
    }

    @Test
    void monitorLetsReadersShareAndWritersExclude() throws Exception {
        Monitor monitor = new Monitor();
        AtomicInteger done = new AtomicInteger();

        // a writer waits for the reader to leave
        monitor.lock(false);
        // This thread holds the lock as a reader, so the writer's lock(true) must block until
        // unlock.
        Thread writer = start(() -> { monitor.lock(true); monitor.unlock(); done.incrementAndGet(); });
        // Waiting until the writer is parked ensures unlock runs after the writer is blocked;
        // otherwise the test would not prove any exclusion.
        awaitWaiting(writer);
        monitor.unlock();
        writer.join(5000);
        assertEquals(1, done.get());

        // two readers waiting for a writer may then hold the lock together
        monitor.lock(true);
        // This thread holds the lock as writer, so both readers block and one unlock releases them
        // together.
        CyclicBarrier together = new CyclicBarrier(2);
        Runnable reader = () -> {
            monitor.lock(false);
            try {
                // The barrier trips only when both readers are inside at once. Otherwise it times
                // out after 2 seconds, done is not incremented, and the final count stays below 3.
                together.await(2, TimeUnit.SECONDS);
                done.incrementAndGet();
            } catch (Exception e) {
                // not both readers inside
            } finally {
                // Unlocking in finally frees the lock even when the barrier fails, so the other
                // reader is not left blocked.
                monitor.unlock();
            }
        };
        Thread r1 = start(reader), r2 = start(reader);
        awaitWaiting(r1);
        awaitWaiting(r2);
        monitor.unlock();
        r1.join(10000);
        r2.join(10000);
        // The writer adds 1 and the two readers add 2.
        assertEquals(3, done.get());
    }

    private static Thread start(Runnable r) {
        Thread t = new Thread(r);
        // Daemon threads cannot keep the JVM running if a lock hangs.
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void awaitWaiting(Thread t) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 seconds; a thread blocked in lock is
        // expected to report WAITING.
        for (int i = 0; i < 500 && t.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, t.getState());
    }

    @Test
    void uniqueIdGeneratorFitsSeedAndCounterIntoTheUtf8Limit() {
        // The same seed twice must still give different ids, and the result must stay within the
        // limit of 20.
        String a = UniqueIdGenerator.generate("part", 20), b = UniqueIdGenerator.generate("part", 20);
        assertNotEquals(a, b);
        assertTrue(a.startsWith("part") && a.length() <= 20);
        // suffix is the length added after the 4-character seed, and later calls are expected to
        // add the same length.
        int suffix = a.length() - 4;
        // two Hangul syllables take 3 UTF-8 bytes each
        assertTrue(UniqueIdGenerator.generate("\uac00\uac00\uac00", 6 + suffix).startsWith("\uac00\uac00"));
        // A limit of 3 + suffix leaves 3 bytes for the seed: 'a' takes 1 and 'é' takes 2, so 'b'
        // is cut.
        assertEquals("a\u00e9", UniqueIdGenerator.generate("a\u00e9b", 3 + suffix).substring(0, 2));
    }

    @Test
    void randomStringRepeatsForASeedAndMakesLetters() {
        // Equal seeds must give equal sequences.
        RandomString r1 = new RandomString(42), r2 = new RandomString(42);
        String s = r1.nextString(12);
        assertEquals(s, r2.nextString(12));
        assertTrue(s.matches("[A-Za-z]{12}"), s);
        // index2char and char2index must be inverses over all 52 letters.
        for (int i = 0; i < 52; i++) {
            assertEquals(i, RandomString.char2index(RandomString.index2char(i)));
        }
        assertTrue(r1.nextObject(short.class) instanceof Short);
        assertTrue(r1.nextObject(Character.class) instanceof Character);
        assertTrue(((String) r1.nextObject(String.class)).matches("[A-Za-z]{8}"));
        // A type with no generator, such as Thread, yields a plain Object.
        assertEquals(Object.class, r1.nextObject(Thread.class).getClass());
    }

    @Test
    void dateUtilComparesByDayText() throws Exception {
        // The time of day is ignored. On the same day, 03/15/2024, neither after nor before holds,
        // while between includes both end days.
        Timestamp t = DateUtil.makeTimestamp("03/15/2024 10:30", "MM/dd/yyyy HH:mm");
        assertTrue(DateUtil.after(t, "03/14/2024"));
        assertFalse(DateUtil.after(t, "03/15/2024"));
        assertTrue(DateUtil.before(t, "03/16/2024"));
        assertFalse(DateUtil.before(t, "03/15/2024"));
        assertTrue(DateUtil.between(t, "03/15/2024", "03/20/2024"));
        assertTrue(DateUtil.between(t, "03/01/2024", "03/20/2024"));
        assertFalse(DateUtil.between(t, "03/01/2024", "03/10/2024"));
        // A null timestamp counts as after any date.
        assertTrue(DateUtil.after(null, "01/01/2000"));
    }

    @Test
    void datecodeHelperCountsDaysOfTheYear() {
        // March 1 is day 61 in leap 2024 (31 + 29 + 1) and day 60 in 2023. The year is padded to 4
        // digits and the day to 3.
        assertEquals("2024061", DatecodeHelper.getDatecode(2024, 3, 1));
        assertEquals("2023060", DatecodeHelper.getDatecode(2023, 3, 1));
        // Year 7 is not a leap year, so 31 December is day 365, and the year is padded to 0007.
        assertEquals("0007365", DatecodeHelper.getDatecode(7, 12, 31));
        // Month 13 gives the INVALID_DATECODE constant instead of throwing.
        assertEquals(DatecodeHelper.INVALID_DATECODE, DatecodeHelper.getDatecode(2024, 13, 1));
    }

    @Test
    void usefulMethodsCompareConvertAndCount() throws Exception {
        // Numbers compare by value across boxed types, but 0.1f widened to double is not exactly
        // 0.1, so those differ.
        assertTrue(UsefulMethods.xequals(1, 1L));
        assertTrue(UsefulMethods.xequals(1.0, 1));
        assertFalse(UsefulMethods.xequals(0.1f, 0.1));
        // Arrays compare element by element under the same rules, with null matching null; a null
        // Vector equals an empty one.
        assertTrue(UsefulMethods.xequals(new Object[] { 1, "a", null }, new Object[] { 1L, "a", null }));
        assertTrue(UsefulMethods.xequals((Vector) null, new Vector()));
        // Matching runs left to right without overlap: "aaa" gives one "aa" and a leftover "a".
        assertEquals("ba", UsefulMethods.replace("aaa", "aa", "b"));
        // add returns the widest argument type: Integer for two ints, Long with a long, Double
        // with a double.
        assertEquals(Integer.valueOf(5), UsefulMethods.add(2, 3));
        assertEquals(Long.valueOf(5), UsefulMethods.add(2, 3L));
        assertEquals(2.5, UsefulMethods.add(2, 0.5));
        // Multiply widens to Long because 2 * 2147483647 = 4294967294 overflows an int.
        assertEquals(Long.valueOf(2L * Integer.MAX_VALUE), UsefulMethods.multiply(Integer.MAX_VALUE, 2));
        // Removing the Long 2L drops the Integer 2, so removal uses the loose numeric equality.
        assertArrayEquals(new Object[] { 1, 3 }, UsefulMethods.removeFromArray(new Object[] { 1, 2, 3 }, 2L));
        assertArrayEquals(new Object[] { 3, 2, 1 }, UsefulMethods.makeReversedArray(new Vector<>(Arrays.asList(1, 2, 3))));
        assertEquals("01 01 1970 00:00:00 GMT", UsefulMethods.toGMTString(new Date(0)));
        // Calls the static Integer.valueOf by name through reflection with a null target.
        assertEquals(7, UsefulMethods.executeMethod("valueOf", "java.lang.Integer", null,
                new Class[] { String.class }, new Object[] { "7" }));
        // The characters take 1, 2 and 3 UTF-8 bytes, so the count must follow the byte widths
        // rather than String length.
        String text = "a\u00e9\u20ac\uac00\uffe5";
        assertEquals(text.getBytes(StandardCharsets.UTF_8).length, UsefulMethods.strlenUTF8(text));
    }

    /**
     * Public with a no-argument constructor so the remotely loaded copy can be built reflectively;
     * toString identifies the result.
     */
    public static class Payload {
        @Override
        public String toString() { return "payload"; }
    }

    @Test
    void webAppClassLoaderLoadsRemoteClassesFromTheCodeBase(@TempDir Path dir) throws Exception {
        String name = Payload.class.getName();
        // The class file is placed under its package path inside dir, which serves as the code
        // base.
        Path classFile = dir.resolve(name.replace('.', '/') + ".class");
        Files.createDirectories(classFile.getParent());
        // Copies the compiled nested class's bytes, found next to this test class by its binary
        // name.
        try (InputStream in = Payload.class.getResourceAsStream("UtilitiesTest$Payload.class")) {
            Files.copy(in, classFile);
        }
        Files.writeString(dir.resolve("data.txt"), "remote data");
        // Only java. classes and java/ resources count as local; everything else, Payload
        // included, must be read from dir.
        WebAppClassLoader loader = new WebAppClassLoader(dir.toUri().toString(), new ClassLoaderDirector() {
            public boolean isLocalClass(String className) { return className.startsWith("java."); }
            public boolean isLocalResource(String resourceName) { return resourceName.startsWith("java/"); }
        });

        Class<?> remote = loader.loadClass(name);
        // The loader defines the class itself instead of delegating, and a second load returns the
        // same Class.
        assertSame(loader, remote.getClassLoader());
        assertEquals("payload", remote.getDeclaredConstructor().newInstance().toString());
        assertSame(remote, loader.loadClass(name));
        // Local classes come from the parent loader, and unknown names throw rather than return
        // null.
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertThrows(ClassNotFoundException.class, () -> loader.loadClass("no.such.Thing"));
        try (InputStream in = loader.getResourceAsStream("data.txt")) {
            assertEquals("remote data", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A missing remote resource gives null. A local resource resolves through the runtime
        // image, hence the jrt protocol.
        assertNull(loader.getResourceAsStream("missing.txt"));
        assertEquals("jrt", loader.getResource("java/lang/Object.class").getProtocol());
    }

    @Test
    void variantChildOptionsMapMatchesOnePartOfEachSet() {
        VariantChildOptionsMap options = new VariantChildOptionsMap();
        options.put(new HashSet<>(Arrays.asList("A", "B")), 1.0);
        options.put(Collections.singleton("C"), 2.0);
        // Each set needs exactly one of its parts present with the set's value: A or B at 1.0, and
        // C at 2.0. Having both A and B fails, as does a missing set or a wrong value.
        assertTrue(options.match(Map.of("A", 1.0, "C", 2.0)));
        assertTrue(options.match(Map.of("B", 1.0, "C", 2.0)));
        assertFalse(options.match(Map.of("A", 1.0, "B", 1.0, "C", 2.0)));
        assertFalse(options.match(Map.of("A", 1.0)));
        assertFalse(options.match(Map.of("A", 0.5, "C", 2.0)));
        assertFalse(options.match(Map.of("A", 1.0, "C", 3.0)));
        // two sets that trim down to the same part both count
        options.put(new HashSet<>(Arrays.asList("A", "D")), 3.0);
        // After {A, D} is added at 3.0, the expected A value 4.0 is the sum of its two sets, 1.0 +
        // 3.0.
        assertTrue(options.match(Map.of("A", 4.0, "C", 2.0)));
    }
}
