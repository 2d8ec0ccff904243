// Stand-in for the host platform, written from this project's calls.
package wt.security;

import java.io.IOException;

/** Runtime access for sandboxed clients; here it acts directly. */
public class RuntimeAccess {

    private static final RuntimeAccess ACCESS = new RuntimeAccess();

    public static RuntimeAccess getRuntimeAccess() {
        return ACCESS;
    }

    public void load(String filename) throws WTSecurityException {
        System.load(filename);
    }

    public void loadLibrary(String libraryName) throws WTSecurityException {
        System.loadLibrary(libraryName);
    }

    public Process exec(String command) throws WTSecurityException, IOException {
        return Runtime.getRuntime().exec(command);
    }
}
