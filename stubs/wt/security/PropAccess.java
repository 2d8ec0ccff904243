// Stand-in for the host platform, written from this project's calls.
package wt.security;

import java.util.Properties;

/** System property access for sandboxed clients; here it acts directly. */
public class PropAccess {

    private static final PropAccess ACCESS = new PropAccess();

    public static PropAccess getPropAccess() {
        return ACCESS;
    }

    public String getSystemProperty(String key) throws WTSecurityException {
        return System.getProperty(key);
    }

    public Properties getSystemProperties() throws WTSecurityException {
        return System.getProperties();
    }

    public void setSystemProperties(Properties props) throws WTSecurityException {
        System.setProperties(props);
    }
}
