// Stand-in for the host platform, written from this project's calls.
package wt.admin;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;

/** A reference to an administrative domain. */
public class AdminDomainRef extends ObjectReference {

    private static final long serialVersionUID = 1L;

    public AdminDomainRef() {
    }

    private AdminDomainRef(ObjectIdentifier key, AdministrativeDomain domain) {
        super(key, domain);
    }

    public static AdminDomainRef newAdminDomainRef(AdministrativeDomain domain) {
        return new AdminDomainRef(PersistenceHelper.getObjectIdentifier(domain), domain);
    }

    public static AdminDomainRef newAdminDomainRef(ObjectIdentifier oid) {
        return new AdminDomainRef(oid, null);
    }
}
