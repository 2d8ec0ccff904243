package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Flat Database Field that is stored in an external file accessed via a stream.
 * This is useful for object fields that have many DatabaseObject or
 * TextDatabase-independent classes.
 * <p>
 * There are two points to consider: First, its difficult to have having many
 * fields per class. Second, the number of classes in this list may be very
 * large and their may be many loops. Thus the only possible way is to "dump"
 * the objects to an external file. The file name is derived from the main
 * database file's name with a given extension.
 */
public abstract class TDBExternalField extends TDBField {

    protected TDBExternalField (String name) {
        super(name);
    }

    /**
     * Get the file extension of the external file where the object is stored.
     * This string must be a valid java identifier to avoid weird file names and
     * must not contain `.`
     */
    public abstract String getFileExt ();

    /*************/

    /**
     * Dump the object to the given file.
     */
    public abstract void onSaveFile (Object obj, Object fieldObj, File file)
            throws IOException;

    /*************/

    /**
     * Allocate a new object and load it from the file
     *
     * @see LineNumberReader
     */
    public abstract Object onLoadFile (Object obj, File file)
            throws IOException, TDBWrongFileFormatException;

    /*************/

    /**
     * Get the name of the external data file for this field.
     *
     * @param db The text database containing this field
     * @param file The database file in which the field is saved
     */
    public File getDataFile (TextDatabase db, File file) {
        // The data file sits next to the database file with the extension swapped. For example,
        // "shapes.txt" with getFileExt "pts" gives "shapes.pts".
        String filePath = file.getPath();
        DebugTools.assure(filePath.endsWith(".txt") || filePath.endsWith(".xml"));
        // Both accepted extensions are four characters long, so removing ".txt".length()
        // characters also strips ".xml".
        filePath = filePath.substring(0, filePath.length() - ".txt".length());
        filePath = filePath + '.' + getFileExt();
        return new File(filePath);
    }

    /*************/

    final void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {

        // Save boundary
        out.println("...");

        // The database file holds only the "..." marker, and the value goes to the data file. The
        // name depends only on the database file and getFileExt, so two fields with the same
        // extension share one data file.
        onSaveFile(obj, mField.get(obj), getDataFile(db, file));
    }

    final void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException {

        // Read in and check boundary
        String line = in.readLine();
        // The marker line must be exactly "..." with no surrounding spaces.
        if (line == null || ! line.equals("...")) {
            TDBWrongFileFormatException.raise(file, in);
        }

        mField.set(obj, onLoadFile(obj, getDataFile(db, file)));
    }

}
