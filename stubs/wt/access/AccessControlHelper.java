// Stand-in for the host platform, written from this project's calls.
package wt.access;

import java.util.ArrayList;
import java.util.List;

import wt.admin.AdminDomainRef;
import wt.lifecycle.State;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.session.SessionServerHelper;
import wt.util.WTException;

/** Access checks from in-memory deny rules. */
public class AccessControlHelper {

    private static final class Rule {
        final WTPrincipal principal;
        final Object target;
        final AccessPermission permission;

        Rule(WTPrincipal principal, Object target, AccessPermission permission) {
            this.principal = principal;
            this.target = target;
            this.permission = permission;
        }

        boolean appliesTo(WTPrincipal who, AccessPermission what) {
            if (permission != null && !permission.equals(what)) {
                return false;
            }
            return principal == null || principal.equals(who)
                    || (principal instanceof WTGroup && who != null && ((WTGroup) principal).isMember(who));
        }

        boolean covers(Class<?> type) {
            if (target instanceof Class) {
                return ((Class<?>) target).isAssignableFrom(type);
            }
            if (target instanceof String) {
                for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(target)) {
                        return true;
                    }
                }
                for (Class<?> i : type.getInterfaces()) {
                    if (i.getName().equals(target)) {
                        return true;
                    }
                }
            }
            return false;
        }

        boolean covers(Object object) {
            if (target instanceof Persistable) {
                return object instanceof Persistable && PersistenceHelper.isEquivalent((Persistable) target, (Persistable) object);
            }
            return object != null && covers(object.getClass());
        }
    }

    /**
     * Access is granted here whenever no added deny rule matches, unlike Windchill, where a
     * permission must be granted by a policy or ad hoc rule and is denied otherwise.
     */
    public static final AccessControlManager manager = new AccessControlManager() {

        private final List<Rule> rules = new ArrayList<>();

        private synchronized List<Rule> rules() {
            return new ArrayList<>(rules);
        }

        @Override
        public boolean hasAccess(Object object, AccessPermission permission) throws WTException {
            return hasAccess(SessionHelper.getPrincipal(), object, permission);
        }

        @Override
        public boolean hasAccess(WTPrincipal principal, Object object, AccessPermission permission) throws WTException {
            if (!SessionServerHelper.manager.isAccessEnforced()) {
                return true;
            }
            for (Rule r : rules()) {
                if (r.appliesTo(principal, permission) && r.covers(object)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean hasAccess(WTPrincipal principal, String typeName, AdminDomainRef domain, State state, AccessPermission permission)
                throws WTException {
            if (!SessionServerHelper.manager.isAccessEnforced()) {
                return true;
            }
            Class<?> type;
            try {
                type = Class.forName(typeName);
            } catch (ClassNotFoundException e) {
                type = null;
            }
            for (Rule r : rules()) {
                if (r.appliesTo(principal, permission)
                        && (type != null ? r.covers(type) : typeName.equals(r.target))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void checkAccess(Object object, AccessPermission permission) throws WTException {
            if (!hasAccess(object, permission)) {
                throw new NotAuthorizedException("No " + permission + " access to " + object);
            }
        }

        @Override
        public synchronized void addDenyRule(WTPrincipal principal, Object target, AccessPermission permission) {
            rules.add(new Rule(principal, target, permission));
        }

        @Override
        public synchronized void clearRules() {
            rules.clear();
        }
    };

    protected AccessControlHelper() {
    }
}
