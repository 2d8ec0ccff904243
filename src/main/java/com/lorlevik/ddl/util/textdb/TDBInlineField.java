/*
 * Stores a nested object inside its owner's entry: a line with the value's class extension
 * followed by the value's own fields, or a single * line for null. Loading looks the extension up
 * in the database, allocates and loads an object of that class, and tells it its owner before
 * assigning the field.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

public final class TDBInlineField extends TDBField {

    private boolean mNullAllowed;

    public TDBInlineField (String fieldName, boolean nullAllowed) {
        super(fieldName);
        mNullAllowed = nullAllowed;
    }

    void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {
        TDBObject fieldValue = (TDBObject) mField.get(obj);
        if (fieldValue == null) {
            DebugTools.assure(mNullAllowed, "Field " + mFieldName + " of " + obj + " == null.");
            out.println('*'); // '* means an empty field.
        } else {
            TDBClass tdbClass = fieldValue.getTDBClass();
            // The extension is written in XML mode too, because loading always reads it first.
            out.println(tdbClass.getExt());
            fieldValue.save(db, file, out);
        }
    }

    void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException, InstantiationException {

        // Read extension and verify it is valid
        String ext = in.readLine();
        if (ext == null) {
            // A file that ends before the extension line counts as a missing reference.
            TDBMissingReferenceException.raise(file, in, ext);
        }
        TDBObject value;
        if (ext.equals("*")) {
            if (!mNullAllowed) {
                TDBReadNullException.raise(file, in, mFieldName);
            }
            value = null;
        } else {

            // Get the class of this extension
            TDBClass tdbClass = db.getClassFromExt(ext);
            if (tdbClass == null) {
                TDBMissingReferenceException.raise(file, in, ext);
            }

            // allocate an object of the specific class.
            value = tdbClass.alloc();
            tdbClass.load(db, value, file, in);

            // Notify the loaded object of its owner
            value.onInlineLoad(obj);
        }

        mField.set(obj, value);
    }
}
