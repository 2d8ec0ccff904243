package com.lorlevik.ddl.xml;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Class <code>AbstractXMLWriter</code> is the writer the configurator engine writes its answer
 * through, whatever becomes of it (a stream of bytes, a DOM, SAX events). A document is written
 * as <code>startDocument</code>, nested <code>startElement</code> ... <code>endElement</code>
 * pairs and <code>endDocument</code>. The attributes of an element are added right after its
 * <code>startElement</code>; the subclass receives each start tag whole, with its attributes,
 * once the next call shows that the tag is complete.
 */
public abstract class AbstractXMLWriter
{
    private String pendingElement;
    private final AttributesImpl pendingAttributes = new AttributesImpl();

    public void startDocument() throws IOException
    {
        writeStartDocument();
    }

    public void startElement(String name) throws IOException
    {
        writePendingStartTag();
        pendingElement = name;
    }

    /**
     * Adds an attribute to the element started last.
     * @exception IllegalStateException if that element's start tag was already completed
     */
    public void addAttribute(String name, String value)
    {
        if (pendingElement == null)
            throw new IllegalStateException("Attribute " + name + " given outside a start tag");
        pendingAttributes.addAttribute("", name, name, "CDATA", value);
    }

    public void endElement(String name) throws IOException
    {
        writePendingStartTag();
        writeEndElement(name);
    }

    public void endDocument() throws IOException
    {
        writePendingStartTag();
        writeEndDocument();
    }

    private void writePendingStartTag() throws IOException
    {
        if (pendingElement != null)
        {
            String name = pendingElement;
            pendingElement = null;
            writeStartElement(name, pendingAttributes);
            pendingAttributes.clear();
        }
    }

    protected abstract void writeStartDocument() throws IOException;

    /**
     * @param attributes valid only during this call
     */
    protected abstract void writeStartElement(String name, Attributes attributes) throws IOException;

    protected abstract void writeEndElement(String name) throws IOException;

    protected abstract void writeEndDocument() throws IOException;
}
