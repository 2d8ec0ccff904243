/*
 * Persists a primitive long field as its decimal text on one line.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBLongField extends TDBField {

    public TDBLongField (String fieldName) {
        super(fieldName);
    }

    void onInit ()
            throws TDBWrongFieldTypeException {
        // Setup rejects fields that are not primitive long, so the getLong and setLong calls below
        // cannot hit a type mismatch.
        if (mField.getType() != Long.TYPE) {
            TDBWrongFieldTypeException.raise(this);
        }
    }

    void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {
        out.println(mField.getLong(obj));
    }

    void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException {
        String longStr = in.readLine();
        // Non-numeric text or a missing line throws NumberFormatException rather than a format
        // exception.
        mField.setLong(obj, Long.parseLong(longStr));
    }
}
