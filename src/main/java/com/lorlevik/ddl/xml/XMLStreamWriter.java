package com.lorlevik.ddl.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.xml.sax.Attributes;

/**
 * Class <code>XMLStreamWriter</code> writes the document as UTF-8 text to an output stream. By
 * default the document is one line after the XML declaration; with tabulated output each element
 * starts on its own line, indented by one tab a level.
 */
public class XMLStreamWriter extends AbstractXMLWriter
{
    private final OutputStream out;
    private final Writer writer;
    private boolean tabulated;
    private int depth;
    private boolean elementClosed;

    public XMLStreamWriter(OutputStream out)
    {
        this.out = out;
        this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    /** Writes to the character writer (no bytes to give back). */
    protected XMLStreamWriter(Writer writer)
    {
        this.out = null;
        this.writer = writer;
    }

    public void enableTabulatedOutput(boolean enable)
    {
        tabulated = enable;
    }

    /**
     * @return the bytes written so far
     * @exception UnsupportedOperationException unless the writer writes to a ByteArrayOutputStream
     */
    public byte[] getBytes() throws IOException
    {
        if (!(out instanceof ByteArrayOutputStream))
            throw new UnsupportedOperationException("The writer does not write to memory");
        writer.flush();
        return ((ByteArrayOutputStream) out).toByteArray();
    }

    protected void writeStartDocument() throws IOException
    {
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    protected void writeStartElement(String name, Attributes attributes) throws IOException
    {
        newLine();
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
        depth++;
        elementClosed = false;
    }

    protected void writeEndElement(String name) throws IOException
    {
        depth--;
        if (elementClosed)
            newLine();
        writer.write("</");
        writer.write(name);
        writer.write('>');
        elementClosed = true;
    }

    protected void writeEndDocument() throws IOException
    {
        if (tabulated)
            writer.write('\n');
        writer.flush();
    }

    private void newLine() throws IOException
    {
        if (tabulated)
        {
            writer.write('\n');
            for (int i = 0; i < depth; i++)
                writer.write('\t');
        }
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
