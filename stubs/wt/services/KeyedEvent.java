// Stand-in for the host platform, written from this project's calls.
package wt.services;

import java.util.EventObject;

/**
 * An event of a type ("PRE_CHANGE_IDENTITY", ...) about a target, dispatched under the key
 * {@code <event class name>/<type>}.
 */
public abstract class KeyedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String eventType;
    private final Object eventTarget;

    protected KeyedEvent(Object source, String eventType, Object eventTarget) {
        super(source == null ? KeyedEvent.class : source);
        this.eventType = eventType;
        this.eventTarget = eventTarget;
    }

    public Object getEventTarget() {
        return eventTarget;
    }

    /** The key listeners register for. */
    public String getEventKey() {
        return generateEventKey(getClass(), eventType);
    }

    public static String generateEventKey(Class<?> eventClass, String eventType) {
        return eventClass.getName() + "/" + eventType;
    }
}
