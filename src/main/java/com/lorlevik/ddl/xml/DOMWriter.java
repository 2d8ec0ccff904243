/*
 * Builds the written document in memory as a DOM. Each completed start tag becomes a child element
 * of the current node and then the current node itself; each end tag steps back to its parent, so
 * the nesting follows the call order.
 */
package com.lorlevik.ddl.xml;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.xml.sax.Attributes;

/**
 * Class <code>DOMWriter</code> builds the written document in memory as a DOM.
 */
public class DOMWriter extends AbstractXMLWriter
{
    private final Document document;
    private Node current;

    public DOMWriter()
    {
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IllegalStateException(e);
        }
        // The first element written becomes the document's root.
        current = document;
    }

    public Document getDocument()
    {
        return document;
    }

    protected void writeStartDocument()
    {
    }

    protected void writeStartElement(String name, Attributes attributes)
    {
        Element element = document.createElement(name);
        for (int i = 0; i < attributes.getLength(); i++)
            element.setAttribute(attributes.getQName(i), attributes.getValue(i));
        current.appendChild(element);
        current = element;
    }

    protected void writeEndElement(String name)
    {
        current = current.getParentNode();
    }

    protected void writeEndDocument()
    {
    }
}
