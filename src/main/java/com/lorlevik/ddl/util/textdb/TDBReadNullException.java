package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;

/**
 Exception thrown when a non-null-allowed field is null.
*/
public class TDBReadNullException
extends
    TDBWrongFileFormatException
{
    /**
     * Extends the format exception, so handlers of wrong file formats also catch null fields; this
     * adds the field name.
     */
    private String mFieldName;

    /** Gets the name of the field which should not have been null. */
    public String getFieldName ()
    {
	return mFieldName;
    }

    protected TDBReadNullException (File file, int lineNumber, String fieldName)
    {
	super (file, lineNumber);
	mFieldName = fieldName;
    }

    //== raising ==================================================================//

    /** Raises the TDBReadNullException exception. */
    public static void raise (File file, int lineNumber, String fieldName)
	throws TDBReadNullException
    {
	throw new TDBReadNullException (file, lineNumber, fieldName);
    }

    /** Raises the TDBReadNullException exception. */
    public static void raise (File file, LineNumberReader reader, String fieldName)
	throws TDBReadNullException
    {
	// Uses the reader's current line count, taken after the offending value has been read.
	raise (file, reader.getLineNumber(), fieldName);
    }
}
