// Stand-in for the host platform, written from this project's calls.
package wt.security;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/** AWT access for sandboxed clients; here it acts directly. */
public class AWTAccess {

    private static final AWTAccess ACCESS = new AWTAccess();

    public static AWTAccess getAWTAccess() {
        return ACCESS;
    }

    public Clipboard getSystemClipboard() throws WTSecurityException {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
