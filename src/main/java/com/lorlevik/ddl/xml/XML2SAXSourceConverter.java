package com.lorlevik.ddl.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLConnection;

import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

/**
 * Class <code>XML2SAXSourceConverter</code> reads an XML document from a URL connection into
 * memory and gives it as a <code>SAXSource</code>, whose system id is the URL, so relative
 * references in the document resolve against it. The document is parsed when the source is used.
 */
public class XML2SAXSourceConverter implements URLConverter
{
    public Object getContents(URLConnection conn) throws Exception
    {
        InputSource input = new InputSource(conn.getURL().toString());
        try (InputStream in = conn.getInputStream())
        {
            input.setByteStream(new ByteArrayInputStream(in.readAllBytes()));
        }
        return new SAXSource(input);
    }
}
