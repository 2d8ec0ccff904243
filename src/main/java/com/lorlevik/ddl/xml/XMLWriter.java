package com.lorlevik.ddl.xml;

import java.io.Writer;

/**
 * Class <code>XMLWriter</code> writes the document as text to a character writer, one line after
 * the XML declaration; the writer is flushed at the end of the document and left open.
 */
public class XMLWriter extends XMLStreamWriter
{
    public XMLWriter(Writer writer)
    {
        super(writer);
    }
}
