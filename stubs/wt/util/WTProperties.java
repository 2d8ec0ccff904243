// Stand-in for the host platform, written from this project's calls.
package wt.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host's site properties: {@code wt.properties} from the class path when present, overlaid
 * by the JVM's system properties, so that a {@code -Dname=value} setting points a job at this
 * machine.
 */
public class WTProperties extends Properties {

    private static WTProperties local;

    public static synchronized WTProperties getLocalProperties() throws IOException {
        if (local == null) {
            WTProperties props = new WTProperties();
            try (InputStream in = WTProperties.class.getResourceAsStream("/wt.properties")) {
                if (in != null) {
                    props.load(in);
                }
            }
            local = props;
        }
        return local;
    }

    /** The method server's site properties: the same as the local ones, client and server being one JVM. */
    public static WTProperties getServerProperties() throws IOException {
        return getLocalProperties();
    }

    @Override
    public String getProperty(String key) {
        String value = System.getProperty(key);
        return value != null ? value : super.getProperty(key);
    }
}
