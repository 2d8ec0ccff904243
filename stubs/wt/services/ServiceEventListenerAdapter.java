// Stand-in for the host platform, written from this project's calls.
package wt.services;

/** A listener that ignores everything until a subclass overrides a notify method. */
public class ServiceEventListenerAdapter implements ServiceEventListener {

    private final String name;

    public ServiceEventListenerAdapter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void notifyEvent(Object event) throws Exception {
    }

    @Override
    public void notifyVetoableEvent(Object event) throws Exception {
    }

    @Override
    public String toString() {
        return name;
    }
}
