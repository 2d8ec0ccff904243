// Stand-in for the host platform, written from this project's calls.
package wt.access;

import wt.admin.AdminDomainRef;
import wt.lifecycle.State;
import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * Access checks. Everything is allowed unless a deny rule matches: a rule names a principal (or
 * null for everyone; a group names its members), a target (an object, a class or a class name,
 * covering subclasses) and a permission (or null for all).
 */
public interface AccessControlManager {

    /** For the current principal. */
    boolean hasAccess(Object object, AccessPermission permission) throws WTException;

    boolean hasAccess(WTPrincipal principal, Object object, AccessPermission permission) throws WTException;

    /** For objects of the type in the domain (and life cycle state, if given). */
    boolean hasAccess(WTPrincipal principal, String typeName, AdminDomainRef domain, State state, AccessPermission permission)
            throws WTException;

    void checkAccess(Object object, AccessPermission permission) throws WTException;

    void addDenyRule(WTPrincipal principal, Object target, AccessPermission permission);

    void clearRules();
}
