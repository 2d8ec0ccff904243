/*
 * Stores a String field as one escaped paragraph through TextDatabase.saveString and reads it back
 * with loadString, which returns null only for a line holding just the null marker. A null passes
 * only when the field was built with nullAllowed true; on load a disallowed null raises
 * TDBReadNullException.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBStringField
extends
    TDBField
{
    private boolean mNullAllowed;

    public TDBStringField (String fieldName, boolean nullAllowed)
    {
	super (fieldName);
	mNullAllowed = nullAllowed;
    }

    void onInit ()
	throws TDBWrongFieldTypeException
    {
	if (mField.getType() != String.class)
	    TDBWrongFieldTypeException.raise (this);
    }

    void onSave (TextDatabase db, TDBObject object, File file, PrintWriter writer)
	throws IOException, IllegalAccessException, IllegalArgumentException
    {
	String value = (String) mField.get (object);
	DebugTools.assure ((value != null) || mNullAllowed,
			   "String field " + mFieldName + " of " +
			   object + " == null.");
	TextDatabase.saveString (value, writer);
    }

    void onLoad (TextDatabase db, TDBObject object, File file,
		 LineNumberReader reader)
	throws IOException, IllegalAccessException, TDBWrongFileFormatException
    {
	String value = TextDatabase.loadString (file, reader);
	// An empty string is saved as an empty line and reads back as "", not null, so only the marker
	// line reaches this check.
	if ((value == null) && !mNullAllowed)
	    TDBReadNullException.raise (file, reader, mFieldName);
	mField.set (object, value);
    }
}
