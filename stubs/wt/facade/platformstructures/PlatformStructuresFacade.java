// Stand-in for the host platform, written from this project's calls.
package wt.facade.platformstructures;

import wt.org.OrganizationServicesHelper;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTProperties;

/**
 * The platform structures module: installed when the site property
 * {@value #INSTALLED_PROPERTY} is true; its users are the members of the group
 * {@value #USERS_GROUP}.
 */
public class PlatformStructuresFacade {

    public static final String INSTALLED_PROPERTY = "wt.platformstructures.installed";
    public static final String USERS_GROUP = "Platform Structures Users";

    protected PlatformStructuresFacade() {
    }

    public static boolean isInstalled() {
        try {
            return Boolean.parseBoolean(WTProperties.getLocalProperties().getProperty(INSTALLED_PROPERTY));
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** True when the module is installed and the session principal is one of its users. */
    public static boolean isPlatformStructuresUser() throws WTException {
        return isPlatformStructuresUser(SessionHelper.getPrincipal());
    }

    public static boolean isPlatformStructuresUser(WTPrincipal principal) throws WTException {
        if (!isInstalled() || principal == null) {
            return false;
        }
        WTGroup users = OrganizationServicesHelper.manager.getGroup(USERS_GROUP);
        return OrganizationServicesHelper.manager.isMember(users, principal);
    }
}
