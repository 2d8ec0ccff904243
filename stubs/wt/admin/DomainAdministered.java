// Stand-in for the host platform, written from this project's calls.
package wt.admin;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object in an administrative domain. */
public interface DomainAdministered extends Persistable {

    AdminDomainRef getDomainRef();

    void setDomainRef(AdminDomainRef domainRef) throws WTPropertyVetoException;
}
