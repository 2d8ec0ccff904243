// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

/** Thrown by a setter that refuses a value. */
public class WTPropertyVetoException extends PropertyVetoException {

    private static final long serialVersionUID = 1L;

    public WTPropertyVetoException(String message) {
        super(message, new PropertyChangeEvent(WTPropertyVetoException.class, null, null, null));
    }

    public WTPropertyVetoException(String message, PropertyChangeEvent event) {
        super(message, event);
    }
}
