// Stand-in for the host platform, written from this project's calls.
package wt.identity;

import java.io.Serializable;
import java.util.Locale;

import wt.util.LocalizableMessage;

/** How an object shows: its type and identifier, e.g. "Option Set - Colors, A.1". */
public class DisplayIdentity implements LocalizableMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final String identifier;

    public DisplayIdentity(String type, String identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    public LocalizableMessage getDisplayType() {
        return locale -> type;
    }

    public LocalizableMessage getDisplayIdentifier() {
        return locale -> identifier;
    }

    @Override
    public String getLocalizedMessage(Locale locale) {
        return toString();
    }

    @Override
    public String toString() {
        return type + " - " + identifier;
    }
}
