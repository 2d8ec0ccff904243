/*
 * Stores a Vector field as a block that opens with an empty line, holds one entry per element
 * written by a subclass's onSaveElement, and closes with an empty line. onLoad reads elements
 * through onLoadElement until the closing empty line, then sets a fresh Vector on the object.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 Writes out the contents of a Vector as one string per element.
*/
public abstract class TDBVectorField
extends
    TDBField
{
    protected TDBVectorField (String fieldName)
    {
	super (fieldName);
    }

    final void onInit ()
	throws TDBWrongFieldTypeException
    {
	if (!Vector.class.isAssignableFrom (mField.getType()))
	    TDBWrongFieldTypeException.raise (this);
    }

    abstract void onSaveElement (TextDatabase db, TDBObject object,
				 TDBObject element, File file, PrintWriter writer)
	throws IOException, IllegalAccessException, IllegalArgumentException;
    
    final void onSave (TextDatabase db, TDBObject object, File file, PrintWriter writer)
	throws IOException, IllegalAccessException, IllegalArgumentException
    {
	writer.println();
	Vector vector = (Vector) mField.get (object);
	DebugTools.assure (vector, "Vector is null here: " + getName());
	for (Enumeration elements = vector.elements(); elements.hasMoreElements(); )
	    onSaveElement (db, object, (TDBObject) elements.nextElement(), file, writer);
	writer.println();
    }

    abstract Object onLoadElement (TextDatabase db, TDBObject object, File file,
				   LineNumberReader reader)
	throws IOException, IllegalAccessException, TDBWrongFileFormatException,
	InstantiationException;

    final void onLoad (TextDatabase db, TDBObject object, File file,
		 LineNumberReader reader)
	throws IOException, IllegalAccessException, TDBWrongFileFormatException,
	InstantiationException
    {
	boolean ok = false;
	int i = -1;
	try
	{
	    // read each string up to the empty line and create the vector
	    String readstr = reader.readLine();
	    // Must match the empty line that onSave prints first; a null at end of input also fails
	    // here.
	    if (!"".equals (readstr))
	    {
		TDBWrongFileFormatException.raise (file, reader);
	    }
	    Vector vector = new Vector();
	    i = 0;
	    for ( ; ; i++)
	    {
		// Peeks one character: a newline at the start of an element line is the closing empty
		// line; otherwise reset returns it so onLoadElement reads the whole line.
		reader.mark (2);
		if (reader.read() == '\n')
		    break;
		reader.reset();
		vector.addElement (onLoadElement (db, object, file, reader));
	    }
	    mField.set (object, vector);
	    ok = true;
	}
	finally
	{
	    // On failure the exception still propagates; the message gives the element index being
	    // read, or -1 if the opening line failed.
	    if (ok)
		return;
	    System.out.println ("-->Error happens in reading of the vector element no: " + i);
	}
    }
}
