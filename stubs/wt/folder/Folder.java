// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.inf.container.WTContained;

/** A folder (a cabinet or a sub folder) with a path such as /Default/Specs. */
public interface Folder extends WTContained {

    String getName();

    String getFolderPath();
}
