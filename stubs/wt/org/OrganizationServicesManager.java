// Stand-in for the host platform, written from this project's calls.
package wt.org;

import wt.fc.ObjectIdentifier;
import wt.util.WTException;

/** Users and groups. */
public interface OrganizationServicesManager {

    /** The user of the name, created and stored on first use. */
    WTUser getUser(String name) throws WTException;

    /** The group of the name, null if there is none. */
    WTGroup getGroup(String name, DirectoryContextProvider context) throws WTException;

    WTGroup getGroup(String name) throws WTException;

    /** Creates and stores a group (or returns the existing one of that name). */
    WTGroup createGroup(String name) throws WTException;

    WTPrincipal getPrincipal(String name) throws WTException;

    boolean isMember(WTGroup group, WTPrincipal principal) throws WTException;

    boolean isMember(ObjectIdentifier groupId, WTPrincipal principal) throws WTException;
}
