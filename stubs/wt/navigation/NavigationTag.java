// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import java.io.Serializable;

/** A mark a filter puts on a node of a navigation, kept for the rest of the navigation. */
public interface NavigationTag extends Serializable {
}
