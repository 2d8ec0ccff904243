package com.lorlevik.ddl.xml;

import java.io.InputStream;
import java.net.URLConnection;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Class <code>XSL2StylesheetConverter</code> compiles the XSL stylesheet read from a URL
 * connection into reusable <code>Templates</code>. The URL is the stylesheet's system id, so its
 * includes and imports resolve against it. A stylesheet that does not compile fails the
 * conversion with the processor's <code>TransformerConfigurationException</code>.
 */
public class XSL2StylesheetConverter implements URLConverter
{
    private final TransformerFactory factory;

    /**
     * @param processorClass the class name of the XSL processor's TransformerFactory, or null for
     *        the platform's default processor
     */
    public XSL2StylesheetConverter(String processorClass)
    {
        factory = (processorClass == null
            ? TransformerFactory.newInstance()
            : TransformerFactory.newInstance(processorClass, XSL2StylesheetConverter.class.getClassLoader()));
    }

    public Object getContents(URLConnection conn) throws Exception
    {
        try (InputStream in = conn.getInputStream())
        {
            return factory.newTemplates(new StreamSource(in, conn.getURL().toString()));
        }
    }
}
