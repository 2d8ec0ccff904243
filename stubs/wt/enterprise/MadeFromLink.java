// Stand-in for the host platform, written from this project's calls.
package wt.enterprise;

import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.util.WTException;

/** Records that an object (role A) was made from another (role B), as in save-as. */
public class MadeFromLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static MadeFromLink newMadeFromLink(Persistable copy, Persistable original) throws WTException {
        MadeFromLink link = new MadeFromLink();
        link.initialize(copy, original);
        return link;
    }

    public Persistable getCopy() {
        return getRoleAObject();
    }

    public Persistable getOriginal() {
        return getRoleBObject();
    }
}
