/*
 * Lets a producer of SAX events stand in as an XMLReader. parse hands the input and the currently
 * set content handler to the delegate, which emits the events itself. The setters only store
 * values for parse and the getters to return. The DTD handler, entity resolver and error handler
 * are never passed to the delegate.
 */
package com.lorlevik.ddl.xml.sax;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class <code>XMLReaderAdapter</code> is an <code>XMLReader</code> whose parsing is done by a
 * delegate that produces the SAX events itself, so that generated XML can be the input of an XSL
 * transformation. Features and properties are kept as set and otherwise unused.
 */
public class XMLReaderAdapter implements XMLReader
{
    /**
     * Produces the document as SAX events for the given handler.
     */
    public interface XMLReaderDelegate
    {
        /**
         * handler is null if no content handler was set before parse.
         */
        void parse(InputSource input, ContentHandler handler) throws SAXException;
    }

    private final XMLReaderDelegate delegate;
    /**
     * This holds Boolean values, so a feature that was never set reads as false in getFeature, the
     * same as one set to false.
     */
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private ContentHandler contentHandler;
    private DTDHandler dtdHandler;
    private EntityResolver entityResolver;
    private ErrorHandler errorHandler;

    public XMLReaderAdapter(XMLReaderDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void parse(InputSource input) throws IOException, SAXException
    {
        // The content handler is read when parse runs, so it must be set beforehand; if none was
        // set, the delegate receives null.
        delegate.parse(input, contentHandler);
    }

    public void parse(String systemId) throws IOException, SAXException
    {
        // The InputSource built here carries only the system id, with no byte or character stream.
        parse(new InputSource(systemId));
    }

    public boolean getFeature(String name)
    {
        // Boolean.TRUE.equals treats the null returned for an unknown name as false, without an
        // unboxing exception.
        return Boolean.TRUE.equals(features.get(name));
    }

    public void setFeature(String name, boolean value)
    {
        // Any name is accepted and stored; no SAXNotRecognizedException is ever thrown.
        features.put(name, value);
    }

    public Object getProperty(String name)
    {
        // A property that was never set reads as null.
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public ContentHandler getContentHandler()
    {
        return contentHandler;
    }

    public void setContentHandler(ContentHandler handler)
    {
        contentHandler = handler;
    }

    public DTDHandler getDTDHandler()
    {
        return dtdHandler;
    }

    public void setDTDHandler(DTDHandler handler)
    {
        dtdHandler = handler;
    }

    public EntityResolver getEntityResolver()
    {
        return entityResolver;
    }

    public void setEntityResolver(EntityResolver resolver)
    {
        entityResolver = resolver;
    }

    public ErrorHandler getErrorHandler()
    {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler handler)
    {
        errorHandler = handler;
    }
}
