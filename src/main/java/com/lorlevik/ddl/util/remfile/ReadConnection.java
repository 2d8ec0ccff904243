package com.lorlevik.ddl.util.remfile;

import java.io.IOException;
import java.io.InputStream;

/**
 * One file open for reading. close releases the stream given out by startReading.
 */
public interface ReadConnection {

    /**
     * @return the `InputStream` for the file
     */
    public InputStream startReading () throws IOException;

    /**
     * Close the connection and the input stream if necessary
     */
    public void close () throws IOException;
}
