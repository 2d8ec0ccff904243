// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

/** A filter delegate that is handed the cache of the navigation it works in. */
public interface NavigationCacheWorker {

    void setNavigationCache(NavigationCache navigationCache);
}
