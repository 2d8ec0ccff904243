// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Folder lookups and placement. */
public class FolderHelper {

    public static final FolderService service = new FolderService() {

        @Override
        public synchronized Folder getFolder(String path, WTContainerRef container) throws WTException {
            Folder current = null;
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                Folder next = find(part, current, container);
                // A missing cabinet or subfolder is created and stored here, whereas the
                // platform's getFolder throws FolderNotFoundException for a path that does not
                // exist.
                if (next == null) {
                    AbstractFolder created = current == null ? Cabinet.newCabinet(part) : SubFolder.newSubFolder(part, current);
                    created.setContainerReference(container);
                    next = (Folder) PersistenceHelper.manager.store(created);
                }
                current = next;
            }
            if (current == null) {
                throw new WTException("Not a folder path: " + path);
            }
            return current;
        }

        private Folder find(String name, Folder parent, WTContainerRef container) {
            for (Persistable p : StandardPersistenceManager.all()) {
                if (parent == null ? p instanceof Cabinet : p instanceof SubFolder) {
                    AbstractFolder f = (AbstractFolder) p;
                    boolean sameContainer = container == null || f.getContainerReference() == null
                            || container.equals(f.getContainerReference());
                    boolean sameParent = parent == null || PersistenceHelper.isEquivalent(((SubFolder) f).getParentFolder(), parent);
                    if (name.equals(f.getName()) && sameContainer && sameParent) {
                        return f;
                    }
                }
            }
            return null;
        }
    };

    protected FolderHelper() {
    }

    /** Puts a not yet stored object into the folder. */
    public static void assignLocation(Foldered object, Folder folder) throws WTException {
        try {
            object.setFolderingInfo(FolderingInfo.newFolderingInfo(folder));
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** The folder working copies go to. */
    public static Folder getCheckoutFolder() throws WTException {
        WTContainer exchange = wt.inf.container.WTContainerHelper.service.getExchangeContainer();
        return service.getFolder("/Checked Out", WTContainerRef.newWTContainerRef(exchange));
    }
}
