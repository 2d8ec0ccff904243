// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import java.io.Serializable;

/** The folder an object lives in. */
public class FolderingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Folder folder;

    public static FolderingInfo newFolderingInfo(Folder folder) {
        FolderingInfo info = new FolderingInfo();
        info.folder = folder;
        return info;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    /** The cabinet at the top of the folder's path. */
    public Cabinet getCabinet() {
        Folder f = folder;
        while (f instanceof SubFolder) {
            f = ((SubFolder) f).getParentFolder();
        }
        return (Cabinet) f;
    }

    public String getFolderPath() {
        return folder == null ? null : folder.getFolderPath();
    }
}
