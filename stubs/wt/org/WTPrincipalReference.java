// Stand-in for the host platform, written from this project's calls.
package wt.org;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;

/** A reference to a principal. */
public class WTPrincipalReference extends ObjectReference {

    private static final long serialVersionUID = 1L;

    public WTPrincipalReference() {
    }

    private WTPrincipalReference(ObjectIdentifier key, WTPrincipal principal) {
        super(key, principal);
    }

    public static WTPrincipalReference newWTPrincipalReference(WTPrincipal principal) {
        return principal == null ? null
                : new WTPrincipalReference(PersistenceHelper.getObjectIdentifier(principal), principal);
    }

    public WTPrincipal getPrincipal() throws wt.util.WTException {
        return (WTPrincipal) getObject();
    }

    public String getName() {
        WTPrincipal p = (WTPrincipal) getObject();
        return p == null ? null : p.getName();
    }

    public String getFullName() {
        WTPrincipal p = (WTPrincipal) getObject();
        return p instanceof WTUser ? ((WTUser) p).getFullName() : getName();
    }

    public String getDisplayName() {
        return getFullName();
    }
}
