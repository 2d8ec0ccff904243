package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;

/**
 * Marks a problem during the reading of the database that some referenced
 * objects are missing.
 */
public class TDBMissingReferenceException extends TDBWrongFileFormatException {

    // The Id string for the reference that is missing
    private String mRefId;

    /**
     * Get the id string
     */
    public String getRefId () {
        return mRefId;
    }

    /**
     * Private, so instances come only from raise, which always throws.
     */
    private TDBMissingReferenceException (File file, int lineNumber, String refId) {
        super(file, lineNumber);
        mRefId = refId;
    }

    static void raise (File file, int lineNumber, String refId)
            throws TDBMissingReferenceException {
        throw new TDBMissingReferenceException(file, lineNumber, refId);
    }

    /** Raise the exception at the reader's current line number */
    static void raise (File file, LineNumberReader in, String refId)
            throws TDBMissingReferenceException {
        // refId is the id that found no match, for example an unknown class extension read by an
        // inline field.
        raise(file, in.getLineNumber(), refId);
    }
}
