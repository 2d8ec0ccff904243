/*
 * Persists a primitive boolean field as a line reading yes or no.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBBooleanField extends TDBField {

    public TDBBooleanField (String fieldName) {
        super(fieldName);
    }

    void onInit ()
            throws TDBWrongFieldTypeException {
        // Rejects, at setup, any field that is not a primitive boolean, so the reflective
        // getBoolean and setBoolean calls below match its type.
        if (mField.getType() != Boolean.TYPE) {
            TDBWrongFieldTypeException.raise(this);
        }
    }

    void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {
        out.println(mField.getBoolean(obj) ? "yes" : "no");
    }

    void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException {
        String boolStr = in.readLine();
        if (boolStr == null) {
            TDBWrongFileFormatException.raise(file, in);
        }
        // The comparison ignores case, and any other text, such as true, loads as false.
        mField.setBoolean(obj, boolStr.equalsIgnoreCase("yes"));
    }
}
