// Stand-in for the host platform, written from this project's calls.
package wt.clients.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

/** The client's clipboard. */
public final class WTClipboard {

    private WTClipboard() {
    }

    public static Clipboard getClipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
