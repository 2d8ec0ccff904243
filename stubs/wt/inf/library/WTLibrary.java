// Stand-in for the host platform, written from this project's calls.
package wt.inf.library;

import wt.inf.container.WTContainer;
import wt.inf.team.ContainerTeamManaged;

/** A library container. */
public class WTLibrary extends WTContainer implements ContainerTeamManaged {

    private static final long serialVersionUID = 1L;

    public static WTLibrary newWTLibrary(String name) {
        WTLibrary library = new WTLibrary();
        library.setName(name);
        return library;
    }
}
