// Stand-in for the host platform, written from this project's calls.
package wt.security;

import java.io.IOException;
import java.net.URLConnection;

/** Network access for sandboxed clients; here it acts directly. */
public class NetAccess {

    private static final NetAccess ACCESS = new NetAccess();

    public static NetAccess getNetAccess() {
        return ACCESS;
    }

    public void connect(URLConnection conn) throws WTSecurityException, IOException {
        conn.connect();
    }
}
