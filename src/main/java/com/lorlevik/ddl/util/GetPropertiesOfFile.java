package com.lorlevik.ddl.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the class path by its bundle name (dotted, without extension).
 */
public class GetPropertiesOfFile {

    public static final GetPropertiesOfFile helper = new GetPropertiesOfFile();

    public Properties getProperties(String bundleName) throws IOException {
        String path = "/" + bundleName.replace('.', '/') + ".properties";
        try (InputStream in = GetPropertiesOfFile.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            Properties props = new Properties();
            props.load(in);
            return props;
        }
    }
}
