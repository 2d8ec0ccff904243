// Stand-in for the host platform, written from this project's calls.
package wt.folder;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object that lives in a folder. */
public interface Foldered extends Persistable {

    FolderingInfo getFolderingInfo();

    void setFolderingInfo(FolderingInfo folderingInfo) throws WTPropertyVetoException;
}
