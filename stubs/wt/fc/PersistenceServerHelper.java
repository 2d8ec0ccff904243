// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTValuedMap;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Server-side persistence helpers. */
public class PersistenceServerHelper {

    public static final PersistenceManagerSvr manager = StandardPersistenceManager.INSTANCE;

    protected PersistenceServerHelper() {
    }

    /**
     * For each source object, the stored links of the class whose side opposite to the role is that
     * object, keyed by the source object.
     */
    public static Map expand(WTCollection sources, String role, Class linkClass) throws WTException {
        Map<Persistable, WTArrayList> result = new HashMap<>();
        for (Iterator it = sources.persistableIterator(); it.hasNext();) {
            Persistable source = (Persistable) it.next();
            WTArrayList links = new WTArrayList();
            for (Object link : StandardPersistenceManager.linksOn(source, role, linkClass)) {
                links.add((Persistable) link);
            }
            result.put(source, links);
        }
        return result;
    }

    /**
     * Stores a copy of every link in the map's lists with the object in the given role replaced by
     * the target the source maps to.
     */
    public static void copyLinks(Map sourceToLinks, String role, WTValuedMap sourceToTarget) throws WTException {
        if (sourceToLinks == null) {
            return;
        }
        for (Object entry : sourceToLinks.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Persistable target = sourceToTarget.getPersistable(e.getKey());
            for (Iterator it = ((WTCollection) e.getValue()).persistableIterator(); it.hasNext();) {
                BinaryLink link = (BinaryLink) it.next();
                BinaryLink copy = (BinaryLink) ((WTObject) link).duplicate();
                try {
                    if (LinkRoles.isRoleA(link, role)) {
                        copy.setRoleAObject(target);
                    } else {
                        copy.setRoleBObject(target);
                    }
                } catch (WTPropertyVetoException ex) {
                    throw new WTException(ex);
                }
                PersistenceHelper.manager.store(copy);
            }
        }
    }
}
