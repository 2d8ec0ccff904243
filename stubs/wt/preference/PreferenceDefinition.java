// Stand-in for the host platform, written from this project's calls.
package wt.preference;

import java.io.Serializable;

import wt.util.LocalizableMessage;
import wt.util.WTPropertyVetoException;

/** A preference: its name, group, default value and the class (handler) that edits and checks its values. */
public class PreferenceDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String group;
    private final String handler;
    private final String defaultValue;

    public PreferenceDefinition(String name, String group, String handler, String defaultValue) {
        this.name = name;
        this.group = group;
        this.handler = handler;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getHandler() {
        return handler;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** The display name (the preference's name). */
    public LocalizableMessage getLocalizedName() {
        return locale -> name;
    }

    /** A new instance of the handler class. */
    public Object theHandler() throws WTPropertyVetoException {
        try {
            return Class.forName(handler).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WTPropertyVetoException(e.toString(), null);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
