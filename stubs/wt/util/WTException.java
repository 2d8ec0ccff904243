// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.util.Locale;

/** The host's checked exception. */
public class WTException extends Exception implements LocalizableMessage {

    public WTException(String message) {
        super(message);
    }

    public WTException(Throwable cause) {
        super(cause);
    }

    public WTException(Throwable cause, String message) {
        super(message, cause);
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        return getLocalizedMessage();
    }
}
