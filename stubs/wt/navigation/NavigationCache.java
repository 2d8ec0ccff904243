// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

/** What a structure navigation keeps between its steps. */
public class NavigationCache {
}
