/*
 * Tests a store that keeps each TDBObject in a file of its own, named from the class name and
 * unique id, in text or XML form depending on the save mode. The static block builds the three
 * class descriptors before any model object exists, because each model constructor hands its
 * descriptor to the base. roundTrip saves a graph with references, reference vectors and inline
 * notes, reopens the directory in new databases, and checks load, reload, unload and forget. A
 * second test points the database at an HTTP host with no file handlers to check that failures
 * surface as IOException subtypes.
 */
package com.lorlevik.ddl.util.textdb;

import static org.junit.jupiter.api.Assertions.*;

import com.lorlevik.ddl.util.remfile.LocalFileService;
import com.lorlevik.ddl.util.remfile.RemoteFileService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextDatabaseTest {

    /**
     * Shared by every test and set once in the static block, before any model object is created.
     */
    static TDBClass PERSON, NOTE, DOC;

    /**
     * Each model is public, with public fields named as its descriptor's fields and a public
     * no-argument constructor that passes its descriptor to the base; the other constructors are
     * conveniences for the test.
     */
    public static class Person extends TDBObject {
        public String id, name;
        public Person() { super(PERSON); }
        Person(String id, String name) { this(); this.id = id; this.name = name; }
        /**
         * The id joins the class name to form keys and file names such as person-ann.
         */
        @Override public String getUniqueId() { return id; }
    }

    public static class Note extends TDBObject {
        public String text;
        public TDBObject owner;
        public Note() { super(NOTE); }
        Note(String text) { this(); this.text = text; }
        /**
         * Called with the containing object when a note is loaded inline; the round trip checks
         * that it receives the Doc.
         */
        @Override public void onInlineLoad(TDBObject plug) { owner = plug; }
    }

    /**
     * Covers string, int, long and boolean fields, a reference, a vector of references, one inline
     * object and a vector of inline objects.
     */
    public static class Doc extends TDBObject {
        public String id, title;
        public int pages;
        public long stamp;
        public boolean draft;
        public Person author;
        public Vector readers = new Vector();
        public Note note;
        public Vector notes = new Vector();
        public Doc() { super(DOC); }
        @Override public String getUniqueId() { return id; }
    }

    static {
        try {
            PERSON = new TDBClass(Person.class, "person", new TDBField[] {
                    new TDBStringField("id", false), new TDBStringField("name", true) });
            NOTE = new TDBClass(Note.class, "note", new TDBField[] { new TDBStringField("text", false) });
            DOC = new TDBClass(Doc.class, "doc", new TDBField[] {
                    new TDBStringField("id", false), new TDBStringField("title", true),
                    new TDBIntField("pages"), new TDBLongField("stamp"), new TDBBooleanField("draft"),
                    new TDBReferenceField("author", true), new TDBReferenceVectorField("readers", true),
                    new TDBInlineField("note", true), new TDBInlineVectorField("notes", true, "note") });
        } catch (Exception e) {
            // Any failure while building descriptors makes loading the test class fail instead of
            // leaving the fields null.
            throw new ExceptionInInitializerError(e);
        }
        // These element names are used when the database writes XML.
        PERSON.setXMLElementName("Person");
        NOTE.setXMLElementName("Note");
        DOC.setXMLElementName("Doc");
    }

    /**
     * Each database the tests open uses local files in the given directory and knows all three
     * descriptors, so references from a doc to persons can be resolved on load.
     */
    private static TextDatabase open(Path dir) {
        return new TextDatabase(new LocalFileService(), dir.toString(), new TDBClass[] { PERSON, NOTE, DOC });
    }

    /**
     * Sorted because File.list returns names in no fixed order.
     */
    private static String[] files(Path dir) {
        String[] names = dir.toFile().list();
        Arrays.sort(names);
        return names;
    }

    /** Saves a small graph, reads it back in a fresh database, checks every field kind. */
    private static void roundTrip(Path dir, boolean xml, String title) throws Exception {
        TextDatabase db = open(dir);
        db.setXMLSaveMode(xml);
        // ann's name holds a newline and bob's is null, so escaping and absent values both get
        // written and read.
        Person ann = new Person("ann", "Ann\nLee"), bob = new Person("bob", null);
        Doc doc = new Doc();
        doc.id = "d1";
        // The caller's title mixes '*', a backslash and a newline, and the assertion after loading
        // shows each format carries them unchanged.
        doc.title = title;
        doc.pages = 12;
        // 2^40 does not fit in an int, so the long field has to keep more than 32 bits.
        doc.stamp = 1L << 40;
        doc.draft = true;
        doc.author = ann;
        // Both vectors hold a null between two entries; order and the null survive the round trip.
        doc.readers.addAll(Arrays.asList(bob, null, ann));
        doc.note = new Note("first");
        doc.notes.addAll(Arrays.asList(new Note("a"), null, new Note("b")));
        db.save(ann);
        db.save(bob);
        db.save(doc);

        // A second database on the same directory starts with an empty cache, so every value
        // checked below comes from the files.
        TextDatabase db2 = open(dir);
        db2.load();
        // Three objects, the two persons and the doc; notes are not counted as objects of their
        // own.
        assertEquals(3, Collections.list(db2.objects()).size());
        Doc d = (Doc) db2.getObjectById("doc-d1");
        Person a = (Person) db2.getObjectById("person-ann");
        assertEquals(title, d.title);
        assertEquals(12, d.pages);
        assertEquals(1L << 40, d.stamp);
        assertTrue(d.draft);
        // The reference resolves to the very Person in db2's cache, not to a copy.
        assertSame(a, d.author);
        assertEquals("Ann\nLee", a.name);
        assertNull(((Person) db2.getObjectById("person-bob")).name);
        assertEquals(Arrays.asList(db2.getObjectById("person-bob"), null, a), d.readers);
        assertEquals("first", d.note.text);
        // onInlineLoad set the note's owner to the doc that loaded it.
        assertSame(d, d.note.owner);
        assertEquals(3, d.notes.size());
        assertEquals("a", ((Note) d.notes.get(0)).text);
        assertNull(d.notes.get(1));
        assertEquals("b", ((Note) d.notes.get(2)).text);

        // reload reads the file again into a new object; unload drops it from the cache only
        d.title = "changed in memory";
        Doc again = (Doc) db2.reload("doc-d1");
        assertNotSame(d, again);
        assertEquals(title, again.title);
        db2.unload("person-bob");
        assertNull(db2.getObjectById("person-bob"));
        // After unload, getOrLoadObjectById reads bob's file again.
        assertEquals("bob", ((Person) db2.getOrLoadObjectById("person-bob")).id);

        // forget removes the object's file, so a fresh load no longer finds it
        db2.forget(again);
        assertNull(db2.getObjectById("doc-d1"));
        TextDatabase db3 = open(dir);
        db3.load();
        assertNull(db3.getObjectById("doc-d1"));
        // Only the two persons remain once the doc's file is gone.
        assertEquals(2, Collections.list(db3.objects()).size());
    }

    @Test
    void savesLoadsReloadsAndForgetsInTextAndXmlMode(@TempDir Path txtDir, @TempDir Path xmlDir) throws Exception {
        // File names are class name, dash, id, with .txt or .xml chosen by the save mode.
        roundTrip(txtDir, false, "a*b\\c\nline 2");
        assertArrayEquals(new String[] { "person-ann.txt", "person-bob.txt" }, files(txtDir));

        roundTrip(xmlDir, true, "x*y\\z\nline 2");
        assertArrayEquals(new String[] { "person-ann.xml", "person-bob.xml" }, files(xmlDir));

        // switching a text database to XML replaces each object's text file by its XML file
        TextDatabase db = open(txtDir);
        db.load();
        db.setXMLSaveMode(true);
        db.save(db.getObjectById("person-ann"));
        // Saving ann in XML mode leaves bob's text file as it was; only the saved object's file
        // changes.
        assertArrayEquals(new String[] { "person-ann.xml", "person-bob.txt" }, files(txtDir));
        assertTrue(new File(txtDir.toFile(), "person-ann.xml").length() > 0);
    }

    @Test
    void remoteFilesThatCannotBeOpenedFailWithIOException() throws Exception {
        // a loopback host without the file servlets answers 404; once stopped, it refuses connections
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.start();
        // Port 0 let the system choose a free port, which is read back from the server's address.
        RemoteFileService files = new RemoteFileService("http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + host.getAddress().getPort());
        TextDatabase db = new TextDatabase(files, "db", new TDBClass[] { PERSON, NOTE, DOC });
        try {
            // the read falls back from the text file to the XML file, and the second 404 comes out
            assertThrows(FileNotFoundException.class, () -> db.load("person-ann"));
            // A failed load leaves nothing in the cache.
            assertNull(db.getObjectById("person-ann"));
            assertThrows(FileNotFoundException.class, () -> db.load());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            host.stop(0);
        }
        // With the host stopped, save fails while connecting, so the error is ConnectException
        // instead of a 404.
        assertThrows(ConnectException.class, () -> db.save(new Person("ann", "Ann")));
    }
}
