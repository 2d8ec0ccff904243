package com.lorlevik.ddl.xml;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * Class <code>XMLWriter</code> writes the document as text to a character writer, one line after
 * the XML declaration; the writer is flushed at the end of the document and left open.
 */
public class XMLWriter extends AbstractXMLWriter
{
    private final Writer writer;

    public XMLWriter(Writer writer)
    {
        this.writer = writer;
    }

    protected void writeStartDocument() throws IOException
    {
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    protected void writeStartElement(String name, Attributes attributes) throws IOException
    {
        writer.write('<');
        writer.write(name);
        for (int i = 0; i < attributes.getLength(); i++)
        {
            writer.write(' ');
            writer.write(attributes.getQName(i));
            writer.write("=\"");
            writer.write(escape(attributes.getValue(i)));
            writer.write('"');
        }
        writer.write('>');
    }

    protected void writeEndElement(String name) throws IOException
    {
        writer.write("</");
        writer.write(name);
        writer.write('>');
    }

    protected void writeEndDocument() throws IOException
    {
        writer.flush();
    }

    private static String escape(String value)
    {
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            switch (ch)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                default:   sb.append(ch);
            }
        }
        return sb.toString();
    }
}
