/*
 * Stores a reference from one TDBObject to another as a single line holding the referenced
 * object's globally unique id, or the null marker. On load the id is resolved through the
 * database, which returns the cached object or loads its file first, so referenced objects are
 * loaded on demand.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBReferenceField
extends
    TDBField
{
    private boolean mNullAllowed;

    public TDBReferenceField (String fieldName, boolean nullAllowed)
    {
	super (fieldName);
	mNullAllowed = nullAllowed;
    }

    void onInit ()
	throws TDBWrongFieldTypeException
    {
	// Accepts a declared type of TDBObject or any subtype, which the casts in onSave rely on.
	if (!TDBObject.class.isAssignableFrom (mField.getType()))
	    TDBWrongFieldTypeException.raise (this);
    }

    //== operations == at save time == "virtually" public ===================================//

    void onSave (TextDatabase db, TDBObject object, File file, PrintWriter writer)
	throws IOException, IllegalAccessException, IllegalArgumentException
    {
	// write out the referenced object's globally unique id
	TDBObject value = (TDBObject) mField.get (object);
	if (value == null)
	{
	    DebugTools.assure (mNullAllowed, "Field " + mFieldName + " of " +
			       object + " == null.");
	    writer.println (TextDatabase.NULLCH);
	}
	else
	    writer.println (value.getGloballyUniqueId());
    }

    void onLoad (TextDatabase db, TDBObject object, File file,
		 LineNumberReader reader)
	throws IOException, IllegalAccessException, TDBWrongFileFormatException,
	       InstantiationException
    {
	String uniqueId = reader.readLine();
	// End of input gives a null id, reported as a missing reference rather than a null field.
	if (uniqueId == null)
	    TDBMissingReferenceException.raise (file, reader, uniqueId);

	// extract the globally unique id of the attached object and find it or load it
	TDBObject value;
	if (uniqueId.equals(TextDatabase.NULL))
	{
	    if (!mNullAllowed)
		TDBReadNullException.raise (file, reader, mFieldName);
	    value = null;
	}
	else
	{
	    // Returns null when the id has no EXT_SEP or its extension belongs to no registered
	    // TDBClass, e.g. "zz-1" with no class for "zz".
	    value = db.getOrLoadObjectById (uniqueId);
	    if (value == null)
		TDBMissingReferenceException.raise (file, reader, uniqueId);
	}
	mField.set (object, value);
    }
}
