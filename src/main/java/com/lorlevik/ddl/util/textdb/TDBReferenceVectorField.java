package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 Reads or writes the contents of a Vector of references to other TDBObjects as
 one string per element.
*/
public final class TDBReferenceVectorField
extends
    TDBVectorField
{
    private boolean mNullAllowed;

    public TDBReferenceVectorField (String fieldName, boolean nullAllowed)
    {
	super (fieldName);
	mNullAllowed = nullAllowed;
    }

    /**
     * Each element takes one line: its globally unique id, or "*" when it is null.
     */
    void onSaveElement (TextDatabase db, TDBObject object, TDBObject element,
			File file, PrintWriter writer)
	throws IOException, IllegalAccessException, IllegalArgumentException
    {
	if (element == null)
	{
	    // A null element is only accepted when the field was built with nullAllowed.
	    DebugTools.assure (mNullAllowed, "An element of field " + mFieldName +
			       " of " + object + " == null.");
	    writer.println (TextDatabase.NULLCH);
	}
	else
	    writer.println (element.getGloballyUniqueId());
    }

    /**
     * Reads one element line; the enclosing loop has already checked that it is not the closing
     * empty line.
     */
    Object onLoadElement (TextDatabase db, TDBObject object, File file,
			  LineNumberReader reader)
	throws IOException, IllegalAccessException, TDBWrongFileFormatException,
	       InstantiationException
    {
	String uniqueId = reader.readLine();

	// extract the globally unique id of the attached object and find
	// it or load it
	TDBObject result;
	if (uniqueId == null || uniqueId.equals(TextDatabase.NULL))
	{
	    if (uniqueId == null || !mNullAllowed)
		TDBReadNullException.raise (file, reader, mFieldName);
	    result = null;
	}
	else
	{
	    // Null means the id names no registered class or has no separator, and that is reported as
	    // a missing reference.
	    result = db.getOrLoadObjectById (uniqueId);
	    if (result == null)
		TDBMissingReferenceException.raise (file, reader, uniqueId);
	}
	return result;
    }
}
