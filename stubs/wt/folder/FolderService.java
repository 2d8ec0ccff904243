// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.inf.container.WTContainerRef;
import wt.util.WTException;

/** Folders by path. */
public interface FolderService {

    /** The folder at the path (such as /Default/Specs) in the container, created if missing. */
    Folder getFolder(String path, WTContainerRef container) throws WTException;
}
