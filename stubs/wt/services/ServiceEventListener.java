// Stand-in for the host platform, written from this project's calls.
package wt.services;

/** Hears the events it was registered for with {@link ManagerService#addEventListener}. */
public interface ServiceEventListener {

    void notifyEvent(Object event) throws Exception;

    /** Throwing vetoes the event. */
    void notifyVetoableEvent(Object event) throws Exception;
}
