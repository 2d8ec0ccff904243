/*
 * Serves files and directory listings from the local file system through the FileService
 * connection interfaces. Each open call creates its java.io stream or directory listing at once,
 * so a missing or unreadable file fails in openRead or openWrite rather than later. The returned
 * connection hands out that stream until close closes it. A directory is listed with one File.list
 * call and then iterated from memory.
 */
package com.lorlevik.ddl.util.remfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileService implements FileService {

    class LocalDirectoryConnection implements DirectoryConnection {

        private String[] mEntries;

        private int mIdx = 0;

        LocalDirectoryConnection (String[] entries) {
            // File.list returns null when the path is not a directory or cannot be read;
            // substituting an empty array makes that case iterate zero entries.
            mEntries = (entries != null) ? entries : new String[0];
        }

        public boolean hasMoreEntries () {
            return (mIdx < mEntries.length);
        }

        public String nextEntry () {
            // Callers must check hasMoreEntries first, because past the end the array access
            // throws ArrayIndexOutOfBoundsException.
            return mEntries[mIdx++];
        }

        public void close () {
        }
    }

    class LocalReadConnection implements ReadConnection {

        private FileInputStream mInputStream;

        LocalReadConnection (FileInputStream is) {
            mInputStream = is;
        }

        public InputStream startReading ()
                throws IOException {
            return mInputStream;
        }

        public void close ()
                throws IOException {
            mInputStream.close();
        }
    }

    class LocalWriteConnection implements WriteConnection {

        private FileOutputStream mOutputStream;

        LocalWriteConnection (FileOutputStream os) {
            mOutputStream = os;
        }

        public OutputStream startWriting () {
            return mOutputStream;
        }

        public void close ()
                throws IOException {
            mOutputStream.close();
        }
    }

    public ReadConnection openRead (String path)
            throws IOException {
        return new LocalReadConnection(new FileInputStream(path));
    }

    public WriteConnection openWrite (String path)
            throws IOException {
        return new LocalWriteConnection(new FileOutputStream(path));
    }

    public DirectoryConnection openDirectory (String path)
            throws IOException, SecurityException {
        return new LocalDirectoryConnection(new File(path).list());
    }

    public String getIdentifier () {
        // Uses only the class name, so every instance of this class reports the same identifier
        // for the one local tree.
        return getClass().getName();
    }
}
