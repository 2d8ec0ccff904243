/*
 * Reaches files on a remote host over URL connections to three servlets, ReadFile, ListDirectory
 * and WriteFile, each addressed by the host URL plus the file path. Read and directory connections
 * fetch the response stream in their constructors. Write connections open the request body stream
 * in theirs. If a step fails, the constructor closes what it opened and rethrows. A directory
 * listing is read from the response one line per entry, and a write completes only in close, which
 * finishes the request and fetches its response.
 */
package com.lorlevik.ddl.util.remfile;

import com.lorlevik.ddl.servlet.PathInfoFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class RemoteFileService implements FileService {

    private String mHostUrl;

    public RemoteFileService (String hostUrl) {
        mHostUrl = hostUrl;
    }

    public String getIdentifier () {
        // Appending the host URL gives services for different hosts different identifiers, while
        // two services for the same host match.
        return getClass().getName() + ":" + mHostUrl;
    }

    private URL getUrl (String servletName, String path)
            throws MalformedURLException {
        // Joins the host URL, the fixed segment /servlet/, the servlet name and the path as
        // encoded by PathInfoFilter; for ListDirectory the URL is the host URL, then
        // /servlet/ListDirectory, then the encoded path.
        return new URL(mHostUrl + "/servlet/" + servletName
                + PathInfoFilter.encodeAbsPathInfo(path));
    }

    abstract class RemoteConnection {
        protected URLConnection mHttpConn;

        RemoteConnection (String servletName, String path)
                throws IOException {
            // openConnection only prepares the connection; the subclasses trigger the actual
            // request when they ask for a stream.
            mHttpConn = getUrl(servletName, path).openConnection();
        }

        public void close ()
                throws IOException {
        }
    }

    abstract class AbstractRemoteReadConnection extends RemoteConnection {

        protected InputStream mInputStream;

        AbstractRemoteReadConnection (String servletName, String path)
                throws IOException {
            super(servletName, path);
            try {
                // Asking for the input stream sends the request and waits for the reply; on
                // failure close runs before the exception is rethrown.
                mInputStream = mHttpConn.getInputStream();
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        public void close ()
                throws IOException {
            try {
                // A stream that was never opened is skipped, so the open's IOException comes out.
                if (mInputStream != null) mInputStream.close();
            } finally {
                super.close();
            }
        }
    }

    class RemoteReadConnection extends AbstractRemoteReadConnection implements ReadConnection {

        RemoteReadConnection (String path)
                throws IOException {
            super("ReadFile", path);
        }

        public InputStream startReading ()
                throws IOException {
            return mInputStream;
        }
    }

    class RemoteDirectoryConnection extends AbstractRemoteReadConnection implements DirectoryConnection {

        private BufferedReader mReader;

        private String mNextLine;

        RemoteDirectoryConnection (String path)
                throws IOException {
            super("ListDirectory", path);
            try {
                // The response is decoded with the platform default charset.
                mReader = new BufferedReader(new InputStreamReader(mInputStream));
                // Reading one line ahead lets hasMoreEntries answer without I/O; an empty response
                // leaves mNextLine null and the listing empty.
                mNextLine = mReader.readLine();
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        public boolean hasMoreEntries () {
            return (mNextLine != null);
        }

        public String nextEntry ()
                throws IOException {
            String returnValue = mNextLine;
            // After the last entry readLine keeps giving null, so extra calls return null rather
            // than throwing.
            mNextLine = mReader.readLine();
            return returnValue;
        }
    }

    abstract class AbstractRemoteWriteConnection extends RemoteConnection {

        protected OutputStream mOutputStream;

        AbstractRemoteWriteConnection (String servletName, String path)
                throws IOException {
            super(servletName, path);
            try {
                mHttpConn.setAllowUserInteraction(false);

                // Enabling output triggers a POST.
                mHttpConn.setDoInput(true);
                mHttpConn.setDoOutput(true);

                // Getting the output stream connects, and whatever the caller writes becomes the
                // body of the request.
                mOutputStream = mHttpConn.getOutputStream();
            } catch (IOException e) {
                close();
                throw e;
            }
        }

        public void close ()
                throws IOException {
            try {
                // A stream that was never opened sent no request, so there is nothing to close or
                // fetch; the finally block still runs the base close.
                if (mOutputStream == null) return;

                // The body must be closed before the response is fetched; fetching the response
                // completes the exchange, so a failure reports here as an IOException.
                mOutputStream.close();

                // Fetch and close the response of the request.
                mHttpConn.getInputStream().close();
            } finally {
                super.close();
            }
        }
    }

    class RemoteWriteConnection extends AbstractRemoteWriteConnection implements WriteConnection {

        RemoteWriteConnection (String path)
                throws IOException {
            super("WriteFile", path);
        }

        public OutputStream startWriting () {
            return mOutputStream;
        }
    }

    public ReadConnection openRead (String path)
            throws IOException {
        return new RemoteReadConnection(path);
    }

    public WriteConnection openWrite (String path)
            throws IOException {
        return new RemoteWriteConnection(path);
    }

    public DirectoryConnection openDirectory (String path)
            throws IOException, SecurityException {
        return new RemoteDirectoryConnection(path);
    }
}
