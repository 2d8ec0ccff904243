package com.lorlevik.ddl.xml;

import java.net.URLConnection;

/**
 * Interface <code>URLConverter</code> turns what a URL connection delivers into the object its
 * user works with, such as a parsed document or a compiled stylesheet.
 */
public interface URLConverter
{
    /**
     * Reads the connection's content and converts it.
     * @param conn the opened connection
     * @return the converted content
     * @exception Exception if the content cannot be read or converted
     */
    Object getContents(URLConnection conn) throws Exception;
}
