// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.util.Locale;

/** A message that can be rendered in a given locale. */
public interface LocalizableMessage {
    String getLocalizedMessage(Locale locale);
}
