package com.lorlevik.ddl.util.remfile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One file open for writing. close must be called to finish the write and release the stream.
 */
public interface WriteConnection {

    /**
     * @return the `OutputStream` for the file being written
     */
    public OutputStream startWriting () throws IOException;

    /**
     * Close the connection and the output stream if necessary
     */
    public void close () throws IOException;
}
