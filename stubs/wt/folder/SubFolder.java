// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.fc.ObjectReference;

/** A folder inside another folder. */
public class SubFolder extends AbstractFolder {

    private static final long serialVersionUID = 1L;

    private ObjectReference parentReference;

    public static SubFolder newSubFolder(String name, Folder parent) {
        SubFolder f = new SubFolder();
        f.setName(name);
        f.parentReference = ObjectReference.newObjectReference(parent);
        f.setContainerReference(parent.getContainerReference());
        return f;
    }

    public Folder getParentFolder() {
        return parentReference == null ? null : (Folder) parentReference.getObject();
    }

    @Override
    public String getFolderPath() {
        Folder parent = getParentFolder();
        return (parent == null ? "" : parent.getFolderPath()) + "/" + getName();
    }
}
