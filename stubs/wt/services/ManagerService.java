// Stand-in for the host platform, written from this project's calls.
package wt.services;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wt.util.WTException;

/** The event bus all managers of this JVM share. */
public class ManagerService {

    private static final ManagerService DEFAULT = new ManagerService();

    private final Map<String, List<ServiceEventListener>> listeners = new LinkedHashMap<>();

    public static ManagerService getDefault() {
        return DEFAULT;
    }

    public synchronized void addEventListener(ServiceEventListener listener, Object eventKey) {
        listeners.computeIfAbsent(String.valueOf(eventKey), k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeEventListener(ServiceEventListener listener, Object eventKey) {
        List<ServiceEventListener> list = listeners.get(String.valueOf(eventKey));
        if (list != null) {
            list.remove(listener);
        }
    }

    private synchronized List<ServiceEventListener> listenersOf(Object eventKey) {
        List<ServiceEventListener> list = listeners.get(String.valueOf(eventKey));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Every listener of the key hears the event; the first one that throws vetoes it. */
    public void dispatchVetoableEvent(Object event, Object eventKey) throws WTException {
        for (ServiceEventListener listener : listenersOf(eventKey)) {
            try {
                listener.notifyVetoableEvent(event);
            } catch (WTException e) {
                throw e;
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                throw new WTException(cause);
            }
        }
    }

    public void dispatchVetoableEvent(KeyedEvent event) throws WTException {
        dispatchVetoableEvent(event, event.getEventKey());
    }

    public void dispatchEvent(Object event, Object eventKey) throws WTException {
        for (ServiceEventListener listener : listenersOf(eventKey)) {
            try {
                listener.notifyEvent(event);
            } catch (WTException e) {
                throw e;
            } catch (Exception e) {
                throw new WTException(e);
            }
        }
    }

    public void dispatchEvent(KeyedEvent event) throws WTException {
        dispatchEvent(event, event.getEventKey());
    }
}
