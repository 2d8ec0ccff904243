// Stand-in for the host platform, written from this project's calls.
package wt.org;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.util.WTException;

/** Users and groups kept in the store. */
public class OrganizationServicesHelper {

    public static final OrganizationServicesManager manager = new OrganizationServicesManager() {

        private WTPrincipal find(String name, Class<? extends WTPrincipal> type) {
            for (Persistable p : StandardPersistenceManager.all()) {
                if (type.isInstance(p) && name.equals(((WTPrincipal) p).getName())) {
                    return (WTPrincipal) p;
                }
            }
            return null;
        }

        @Override
        public synchronized WTUser getUser(String name) throws WTException {
            // Unlike the platform, which gives null for an unknown name, this stub stores a new
            // user of that name and returns it.
            WTUser user = (WTUser) find(name, WTUser.class);
            if (user == null) {
                user = (WTUser) PersistenceHelper.manager.store(WTUser.newWTUser(name));
            }
            return user;
        }

        @Override
        public WTGroup getGroup(String name, DirectoryContextProvider context) throws WTException {
            // The context is ignored here; the platform searches only the directories the context
            // names.
            return getGroup(name);
        }

        @Override
        public WTGroup getGroup(String name) throws WTException {
            return (WTGroup) find(name, WTGroup.class);
        }

        @Override
        public synchronized WTGroup createGroup(String name) throws WTException {
            WTGroup group = getGroup(name);
            return group != null ? group : (WTGroup) PersistenceHelper.manager.store(WTGroup.newWTGroup(name));
        }

        @Override
        public WTPrincipal getPrincipal(String name) throws WTException {
            WTPrincipal p = find(name, WTPrincipal.class);
            return p != null ? p : getUser(name);
        }

        @Override
        public boolean isMember(WTGroup group, WTPrincipal principal) throws WTException {
            return group != null && principal != null && group.isMember(principal);
        }

        @Override
        public boolean isMember(ObjectIdentifier groupId, WTPrincipal principal) throws WTException {
            if (groupId == null) {
                return false;
            }
            Persistable group = StandardPersistenceManager.lookup(groupId.getId());
            return group instanceof WTGroup && isMember((WTGroup) group, principal);
        }
    };

    protected OrganizationServicesHelper() {
    }
}
