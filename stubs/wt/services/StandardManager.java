// Stand-in for the host platform, written from this project's calls.
package wt.services;

import java.io.Serializable;

/**
 * Base class of services. {@link ServiceFactory} calls {@link #startup()} once, which runs
 * {@link #performStartupProcess()} so a service can register its listeners and vetoers.
 */
public abstract class StandardManager implements Manager, Serializable {

    private static final long serialVersionUID = 1L;

    private boolean initialized;
    private boolean started;

    protected void initialize() throws wt.util.WTException {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public synchronized void startup() throws ManagerException {
        if (started) {
            return;
        }
        started = true;
        performStartupProcess();
    }

    public boolean isStarted() {
        return started;
    }

    protected void performStartupProcess() throws ManagerException {
    }

    public void shutdown() throws ManagerException {
        started = false;
    }

    @Override
    public ManagerService getManagerService() {
        return ManagerService.getDefault();
    }

    @Override
    public String getName() {
        return getClass().getName();
    }

    public String getConceptualClassname() {
        return getClass().getName();
    }
}
