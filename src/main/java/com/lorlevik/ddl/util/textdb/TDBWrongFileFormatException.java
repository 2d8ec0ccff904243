package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;

/**
 Exception thrown when an erroneous or inconsistent file is found.
*/
public class TDBWrongFileFormatException
extends
    TDBException
{
    private int mLineNumber;
    private File mFile;

    /** Gets the line number where the error has been detected. */
    public int getLineNumber ()
    {
	return mLineNumber;
    }
    
    /** Gets the file which contains the error. */
    public File getFile ()
    {
	return mFile;
    }

    /**
     * Protected so that subclasses can add details. The message reads "Wrong format in
     * <path>:<line>".
     */
    protected TDBWrongFileFormatException (File file, int lineNumber)
    {
	super ("Wrong format in " + file.getPath() + ":" + lineNumber);
	mFile = file;
	mLineNumber = lineNumber;
    }

    //== raising ==================================================================//

    /** Raises the TDBWrongFileFormatException exception. */
    public static void raise (File file, int lineNumber)
	throws TDBWrongFileFormatException
    {
	throw new TDBWrongFileFormatException (file, lineNumber);
    }

    /** Raises the TDBWrongFileFormatException exception. */
    public static void raise (File file, LineNumberReader reader)
	throws TDBWrongFileFormatException
    {
	// Uses the reader's current line count, that is the position after the offending input was
	// consumed.
	raise (file, reader.getLineNumber());
    }
}
