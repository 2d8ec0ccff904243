/*
 * Exercises the io package against real files in a JUnit temporary directory: the INI parser and
 * its error messages, the file-access adapter and how its factory picks an implementation,
 * byte-order-mark detection, and the file filters. Each test builds its own files, so no state
 * passes between tests. The applet-mode test compiles a small host-context class at run time and
 * loads the adapter through a fresh class loader, so that the adapter class is defined anew and
 * can see the compiled class.
 */
package com.lorlevik.ddl.util.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IoTest {

    @Test
    void iniFileReadsSectionsAndReportsErrorsFromTheBundle(@TempDir Path dir) throws Exception {
        File ini = dir.resolve("app.ini").toFile();
        // The text has a leading comment line, a value cut off at ';', a key with no '=' (read
        // back as an empty value), a blank line, and a padded pair whose key and value come back
        // trimmed.
        Files.writeString(ini.toPath(), "; header\n[db]\nurl=jdbc:x;comment\nflag\n\n[ui]\n  size=3  \n");
        IniFile file = new IniFile(ini);
        Properties db = file.getSection("db");
        assertEquals("jdbc:x", db.getProperty("url"));
        assertEquals("", db.getProperty("flag"));
        assertEquals("3", file.getSection("ui").getProperty("size"));
        // An unknown section yields null, not an empty Properties.
        assertNull(file.getSection("none"));

        // Loading from a stream: a repeated section header and a key before any header each fail
        // with an IniException, and the exact message text is asserted.
        IniException e = assertThrows(IniException.class, () -> new IniFile().load(
                new ByteArrayInputStream("[a]\n[a]\n".getBytes(StandardCharsets.UTF_8))));
        assertEquals("Section 'a' appears more than once.", e.getMessage());
        e = assertThrows(IniException.class, () -> new IniFile().load(
                new ByteArrayInputStream("x=1\n".getBytes(StandardCharsets.UTF_8))));
        assertEquals("No current section.", e.getMessage());
        // The cast selects the File overload of load; a null file is refused with an IniException
        // rather than a NullPointerException.
        e = assertThrows(IniException.class, () -> new IniFile().load((File) null));
        assertEquals("Cannot load a null file!", e.getMessage());
    }

    @Test
    void wpcAccessWorksOnFilesAndProperties(@TempDir Path dir) throws Exception {
        // Outside applet mode the factory returns the base class itself, not a subclass; the
        // applet test covers the other branch.
        WPCAccess access = WPCAccess.newWPCAccess();
        assertEquals(WPCAccess.class, access.getClass());
        File sub = new File(dir.toFile(), "a/b");
        // One mkdirs call creates both levels, a and b.
        assertTrue(access.mkdirs(sub));
        assertTrue(access.isDirectory(sub));
        File f = new File(sub, "x.txt");
        try (OutputStream out = access.getFileOutputStream(f)) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        File g = new File(sub, "y.txt");
        // After the rename the old name no longer exists and the directory lists only the new one.
        assertTrue(access.renameTo(f, g));
        assertFalse(access.exists(f));
        assertTrue(access.isFile(g) && access.canRead(g) && access.canWrite(g));
        assertArrayEquals(new String[] { "y.txt" }, access.list(sub));
        try (InputStream in = access.getFileInputStream(g)) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(access.delete(g));

        // Setting a property to null clears it, so the default given to getSystemProperty comes
        // back.
        access.setSystemProperty("ddl.io.test", "v");
        assertEquals("v", access.getSystemProperty("ddl.io.test", "d"));
        access.setSystemProperty("ddl.io.test", null);
        assertEquals("d", access.getSystemProperty("ddl.io.test", "d"));
    }

    /** With a host context that reports an applet, newWPCAccess hands out the applet adapter. */
    @Test
    void wpcAccessUsesTheAppletAdapterInAppletMode(@TempDir Path dir) throws Exception {
        // The source goes under wt/util to match its package, so javac -d writes the class file
        // where the class loader below looks for it.
        Path src = dir.resolve("wt/util/WTContext.java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, "package wt.util; public class WTContext {"
                + " public static WTContext getContext() { return new WTContext(); }"
                + " public Object getApplet() { return this; }"
                + " public java.io.InputStream getServerResourceAsStream(String n) { return null; } }");
        // A zero result means the class compiled; the test needs a JDK, because
        // getSystemJavaCompiler returns null on a runtime without a compiler.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), src.toString()));
        // The loader path holds the compiled class and the code locations of WPCAccess and
        // wt.security.FileAccess; with the platform loader as parent, none of these come from the
        // test's own loader.
        URL[] path = { dir.toUri().toURL(), WPCAccess.class.getProtectionDomain().getCodeSource().getLocation(),
                wt.security.FileAccess.class.getProtectionDomain().getCodeSource().getLocation() };
        try (URLClassLoader loader = new URLClassLoader(path, ClassLoader.getPlatformClassLoader())) {
            // Every call goes through reflection, because this Class object differs from the
            // WPCAccess the test was compiled against and a cast would fail.
            Class<?> c = loader.loadClass(WPCAccess.class.getName());
            assertFalse((Boolean) c.getMethod("isApplicationMode").invoke(null));
            Object access = c.getMethod("newWPCAccess").invoke(null);
            // The applet adapter's class name is the base name with an _applet suffix.
            assertEquals(WPCAccess.class.getName() + "_applet", access.getClass().getName());
            assertTrue((Boolean) c.getMethod("isDirectory", File.class).invoke(access, dir.toFile()));
        }
    }

    @Test
    void encodingUtilReadsTheByteOrderMarkAndLeavesTheStreamUnread(@TempDir Path dir) throws Exception {
        // Each row is a file's bytes and the entry at the same index in expected is the encoding
        // getEncoding should report; the last two rows carry no mark and fall back to UTF-8.
        byte[][] boms = { { (byte) 0xef, (byte) 0xbb, (byte) 0xbf, 'a' }, { (byte) 0xfe, (byte) 0xff, 0, 'a' },
                { (byte) 0xff, (byte) 0xfe, 'a', 0 }, { 'a', 'b', 'c' }, { 'a' } };
        String[] expected = { "UTF-8", "UTF-16BE", "UTF-16LE", "UTF-8", "UTF-8" };
        for (int i = 0; i < boms.length; i++) {
            File f = dir.resolve("f" + i).toFile();
            Files.write(f.toPath(), boms[i]);
            assertEquals(expected[i], EncodingUtil.getEncoding(f.getPath()));
        }
        // A BufferedInputStream supports mark and reset, and readAllBytes afterwards returning
        // every byte shows getEncoding left the stream at its start.
        InputStream in = new BufferedInputStream(new ByteArrayInputStream(boms[1]));
        assertEquals("UTF-16BE", EncodingUtil.getEncoding(in));
        assertArrayEquals(boms[1], in.readAllBytes());
        // Decoding row 0 as UTF-8 turns its leading mark into one char, which isByteOrderMark
        // accepts; -1, the end-of-stream value of read, is rejected.
        assertTrue(EncodingUtil.isByteOrderMark(new String(boms[0], StandardCharsets.UTF_8).charAt(0)));
        assertFalse(EncodingUtil.isByteOrderMark(-1));
    }

    @Test
    void fileFiltersSelectByKindPrefixAndSuffix(@TempDir Path dir) throws Exception {
        // c.XML in upper case shows that the XML filter ignores case.
        for (String name : new String[] { "a.ini", "b.xml", "c.XML", "pre_d.txt" }) {
            Files.createFile(dir.resolve(name));
        }
        Files.createDirectory(dir.resolve("sub"));
        File d = dir.toFile();
        // Four files and one directory: the directory filter keeps only sub, and the non-directory
        // filter, reached through the cast that picks listFiles(FileFilter), keeps the four files.
        assertArrayEquals(new String[] { "sub" }, d.list(new DirectoryFileFilter()));
        assertEquals(4, d.listFiles((java.io.FileFilter) new NonDirectoryFileFilter()).length);
        // The prefix and suffix filters also pass directories, which is why sub shows up in both
        // lists.
        assertEquals(Arrays.asList("pre_d.txt", "sub"), sorted(d.list(new PrefixFileFilter("pre_"))));
        assertEquals(Arrays.asList("a.ini", "sub"), sorted(d.list(new SuffixFileFilter(".ini"))));
        XMLFileFilter xml = new XMLFileFilter();
        // Through accept(File) the XML filter passes sub as well, but through the FilenameFilter
        // route of list(xml) it leaves sub out.
        assertEquals(Arrays.asList("b.xml", "c.XML", "sub"), sorted(d.list((dd, n) -> xml.accept(new File(dd, n)))));
        assertEquals(Arrays.asList("b.xml", "c.XML"), sorted(d.list(xml)));

        // Prefix and suffix filters build their description from their pattern plus " Files"; the
        // XML filter's text is fixed.
        assertEquals(".ini Files", new SuffixFileFilter(".ini").getDescription());
        assertEquals("pre_ Files", new PrefixFileFilter("pre_").getDescription());
        assertEquals("XML files (*.xml)", xml.getDescription());
        assertEquals("The suffix cannot be null.",
                assertThrows(IllegalArgumentException.class, () -> new SuffixFileFilter(null)).getMessage());
    }

    /**
     * Sorts in place because File.list returns names in no fixed order, then wraps the array for
     * list equality.
     */
    private static java.util.List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
