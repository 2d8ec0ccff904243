// Stand-in for the host platform, written from this project's calls.
package wt.services;

/** A server-side service started once by {@link ServiceFactory}. */
public interface Manager {

    String getName();

    void startup() throws ManagerException;

    ManagerService getManagerService();
}
