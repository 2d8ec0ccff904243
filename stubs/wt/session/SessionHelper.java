// Stand-in for the host platform, written from this project's calls.
package wt.session;

import java.util.Locale;

import wt.org.OrganizationServicesHelper;
import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * One current principal for the JVM (the user "Administrator" until another is set) and the
 * session locale (the JVM default until one is set).
 */
public class SessionHelper {

    public static final String ADMINISTRATOR = "Administrator";

    private static WTPrincipal principal;
    private static Locale locale;

    public static final SessionManager manager = new SessionManager() {

        @Override
        public WTPrincipal getPrincipal() throws WTException {
            synchronized (SessionHelper.class) {
                if (principal == null) {
                    // With no principal set, this stub hands back the Administrator user, whereas
                    // the host platform answers with the user of the calling session.
                    principal = OrganizationServicesHelper.manager.getUser(ADMINISTRATOR);
                }
                return principal;
            }
        }

        @Override
        public WTPrincipal setPrincipal(String name) throws WTException {
            return setPrincipal(OrganizationServicesHelper.manager.getPrincipal(name));
        }

        @Override
        public WTPrincipal setPrincipal(WTPrincipal newPrincipal) throws WTException {
            synchronized (SessionHelper.class) {
                WTPrincipal old = principal;
                principal = newPrincipal;
                return old;
            }
        }

        @Override
        public WTPrincipal setAdministrator() throws WTException {
            return setPrincipal(ADMINISTRATOR);
        }
    };

    protected SessionHelper() {
    }

    public static WTPrincipal getPrincipal() throws WTException {
        return manager.getPrincipal();
    }

    public static Locale getLocale() throws WTException {
        Locale l = locale;
        return l != null ? l : Locale.getDefault();
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }
}
