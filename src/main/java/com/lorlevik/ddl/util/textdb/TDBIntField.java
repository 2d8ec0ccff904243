/*
 * Persists a primitive int field as its decimal text on one line.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBIntField extends TDBField {

    public TDBIntField (String fieldName) {
        super(fieldName);
    }

    void onInit () throws TDBWrongFieldTypeException {
        if (mField.getType() != Integer.TYPE) {
            TDBWrongFieldTypeException.raise(this);
        }
    }


    void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {
        out.println(mField.getInt(obj));
    }

    void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException {
        String intStr = in.readLine();
        // Text such as -17 sets -17; non-numeric text, a missing line, or a value past the int
        // range such as 2147483648 throws NumberFormatException rather than a format exception.
        mField.setInt(obj, Integer.parseInt(intStr));
    }
}
