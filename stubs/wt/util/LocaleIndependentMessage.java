// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.io.Serializable;
import java.util.Locale;

/** A message that reads the same in every locale. */
public class LocaleIndependentMessage implements LocalizableMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private final String message;

    public LocaleIndependentMessage(String message) {
        this.message = message;
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
