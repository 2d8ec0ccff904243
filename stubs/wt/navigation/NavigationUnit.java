// Stand-in for the host platform, written from this project's calls.
package wt.navigation;

import wt.fc.Persistable;

/** One unit of a structure navigation: a start node and what it leads to. */
public interface NavigationUnit {

    /** The object the unit starts from. */
    Persistable getStartNode();
}
