package com.lorlevik.ddl.util.remfile;

import java.io.IOException;

/**
 * Iterates over the names in one directory. Call hasMoreEntries before each nextEntry, and call
 * close when done.
 */
public interface DirectoryConnection {

    /**
     * @returns True if a directory entry is available
     */
    public boolean hasMoreEntries () throws IOException;

    /**
     * Get an entry
     */
    public String nextEntry () throws IOException;

    /**
     * Close the directory iteration
     */
    public void close () throws IOException;
}
