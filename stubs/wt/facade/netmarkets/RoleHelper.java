// Stand-in for the host platform, written from this project's calls.
package wt.facade.netmarkets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.inf.container.WTContainer;
import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.util.WTException;

/**
 * Which user interface items a user's roles show in a container. An item is shown unless it was
 * limited in that container; then it is shown to the principals it was limited to (users, or the
 * members of groups).
 */
public class RoleHelper {

    private static final RoleFacade FACADE = new RoleFacade();

    protected RoleHelper() {
    }

    public static RoleFacade getFacade() {
        return FACADE;
    }

    /** The role based rendering rules. */
    public static class RoleFacade {

        private final Map<String, Set<WTPrincipal>> limits = new HashMap<>();

        public synchronized boolean shouldRender(WTUser user, WTContainer container, String key) throws WTException {
            Set<WTPrincipal> allowed = limits.get(key(container, key));
            if (allowed == null) {
                return true;
            }
            for (WTPrincipal principal : allowed) {
                if (PersistenceHelper.isEquivalent(principal, user) || (principal instanceof WTGroup
                        && OrganizationServicesHelper.manager.isMember((WTGroup) principal, user))) {
                    return true;
                }
            }
            return false;
        }

        /** Limits the item in the container to the principal (and any others it is limited to). */
        public synchronized void limit(WTContainer container, String key, WTPrincipal allowed) {
            limits.computeIfAbsent(key(container, key), k -> new HashSet<>()).add(allowed);
        }

        private static String key(WTContainer container, String key) {
            ObjectIdentifier oid = container == null ? null : PersistenceHelper.getObjectIdentifier(container);
            return oid + "|" + key;
        }
    }
}
