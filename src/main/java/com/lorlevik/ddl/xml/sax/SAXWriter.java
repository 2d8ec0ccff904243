/*
 * Turns writer calls into SAX events for a content handler. Each public call is first echoed to an
 * optional tracing XMLStreamWriter on standard output, then passed on to the base writer. The
 * protected write methods forward events to the handler and wrap any SAXException in an
 * IOException, so they fit the base writer's IOException signatures.
 */
package com.lorlevik.ddl.xml.sax;

import com.lorlevik.ddl.xml.AbstractXMLWriter;
import com.lorlevik.ddl.xml.XMLStreamWriter;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class <code>SAXWriter</code> hands the written document to a SAX content handler as events,
 * without building it first. Elements have no namespace. With tracing on, the document is also
 * printed to standard output as it is written.
 */
public class SAXWriter extends AbstractXMLWriter
{
    private final ContentHandler handler;
    private final XMLStreamWriter trace;

    public SAXWriter(ContentHandler handler, boolean trace)
    {
        this.handler = handler;
        // Tracing writes to System.out, and null turns it off; every public method checks for null
        // before echoing.
        this.trace = (trace ? new XMLStreamWriter(System.out) : null);
    }

    public void startDocument() throws IOException
    {
        if (trace != null)
            trace.startDocument();
        // The trace is written before the base writer handles the call, so a call whose handler
        // fails still shows on standard output.
        super.startDocument();
    }

    public void startElement(String name) throws IOException
    {
        if (trace != null)
            trace.startElement(name);
        super.startElement(name);
    }

    public void addAttribute(String name, String value)
    {
        if (trace != null)
            trace.addAttribute(name, value);
        super.addAttribute(name, value);
    }

    public void endElement(String name) throws IOException
    {
        if (trace != null)
            trace.endElement(name);
        super.endElement(name);
    }

    public void endDocument() throws IOException
    {
        if (trace != null)
            trace.endDocument();
        super.endDocument();
    }

    protected void writeStartDocument() throws IOException
    {
        try
        {
            handler.startDocument();
        }
        catch (SAXException e)
        {
            // The SAXException is kept as the cause, so code that catches the IOException can
            // still reach it through getCause.
            throw new IOException(e);
        }
    }

    protected void writeStartElement(String name, Attributes attributes) throws IOException
    {
        try
        {
            // An empty URI with the name given as both localName and qName is how SAX passes a
            // name outside any namespace.
            handler.startElement("", name, name, attributes);
        }
        catch (SAXException e)
        {
            throw new IOException(e);
        }
    }

    protected void writeEndElement(String name) throws IOException
    {
        try
        {
            // This uses the same name triple as writeStartElement, so the handler sees matching
            // start and end events.
            handler.endElement("", name, name);
        }
        catch (SAXException e)
        {
            throw new IOException(e);
        }
    }

    protected void writeEndDocument() throws IOException
    {
        try
        {
            handler.endDocument();
        }
        catch (SAXException e)
        {
            throw new IOException(e);
        }
    }
}
