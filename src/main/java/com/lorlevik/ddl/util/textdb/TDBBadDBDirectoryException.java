package com.lorlevik.ddl.util.textdb;

import java.io.File;

/*
 * Signals that the database directory for text database is not valid
 */
public class TDBBadDBDirectoryException extends TDBException {

    /**
     * Private, so instances come only from raise.
     */
    private TDBBadDBDirectoryException (File dir)
    {
        super("Text Database directory '" + dir + "' cannot be read.");
    }


    /**
     * Always throws, so callers use it as a plain statement.
     */
    public static void raise (File dir)
            throws TDBBadDBDirectoryException {
        throw new TDBBadDBDirectoryException(dir);
    }
}
