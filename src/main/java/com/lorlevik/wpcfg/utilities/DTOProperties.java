package com.lorlevik.wpcfg.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The configurator's settings: the class path file /com/lorlevik/wpcfg/wpcfg.properties, read once.
 */
public class DTOProperties extends Properties {

    private static final long serialVersionUID = 1L;

    private static final String FILE = "/com/lorlevik/wpcfg/wpcfg.properties";

    private static DTOProperties instance;

    public static synchronized DTOProperties getDTOProperties() {
        if (instance == null) {
            instance = new DTOProperties();
            try (InputStream in = DTOProperties.class.getResourceAsStream(FILE)) {
                if (in != null) {
                    instance.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The value of the key as a boolean; the default when unset. */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
