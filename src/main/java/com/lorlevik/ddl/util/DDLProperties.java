package com.lorlevik.ddl.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Class <code>DDLProperties</code> gives the configurator's settings, read once from the
 * class-path file <code>/com/lorlevik/wpcfg/wpcfg.properties</code>.
 */
public class DDLProperties implements PropertiesFacadeIfc
{
    public static final String PROPERTIES_FILE = "/com/lorlevik/wpcfg/wpcfg.properties";

    //Singleton instance
    private static DDLProperties mInstance;

    private final Properties mProperties = new Properties();

    protected DDLProperties() throws IOException
    {
        InputStream in = getResourceAsStream(PROPERTIES_FILE);
        try
        {
            mProperties.load(in);
        }
        finally
        {
            in.close();
        }
    }

    /**
     * @return the shared instance
     * @exception IOException if the properties file is missing or cannot be read
     */
    public static synchronized DDLProperties getInstance() throws IOException
    {
        if (mInstance == null)
            mInstance = new DDLProperties();
        return mInstance;
    }

    /**
     * @return the value of the property, or null when it is not set
     */
    public String getProperty(String name)
    {
        return mProperties.getProperty(name);
    }

    /**
     * @return true when the property is "true" (case ignored), the default when it is not set
     */
    public boolean getBooleanProperty(String name, boolean defaultValue)
    {
        String value = mProperties.getProperty(name);
        return (value == null ? defaultValue : Boolean.parseBoolean(value.trim()));
    }

    public InputStream getResourceAsStream(String spec) throws IOException
    {
        InputStream in = DDLProperties.class.getResourceAsStream(spec);
        if (in == null)
            throw new FileNotFoundException(spec);
        return in;
    }

    public Properties getLocalProperties() throws IOException
    {
        return mProperties;
    }
}
