package com.lorlevik.ddl.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This interface agregates all relevant facade methods which access properties
 * - local and server properties
 * - default in resource files.
 */
public interface PropertiesFacadeIfc {

    /**
     * Return a streaming handle to an application internal resource.
     * @return InputStream Stream handle pointing to the first byte.
     * @param spec Logical address of a file inside the application's package.
     */
    public InputStream
    getResourceAsStream (String spec)
        throws IOException;

    /**
     * This method is needed to get the local property values.
     * @return Properties the loaded local properties
     * @exception IOException if the file could not be read or an error occurred
     *            during the operation
     */
    public Properties
    getLocalProperties ()
        throws IOException;

} // interface PropertiesFacadeIfc
