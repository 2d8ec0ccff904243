package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Vector of nested objects, each saved as an extension line followed by its fields. XML output
 * omits the extension, so in XML every element is read as the class of mChildExt.
 */
public final class TDBInlineVectorField extends TDBVectorField {

    private boolean mNullAllowed;

    private String mChildExt; // For XML reading only

    public TDBInlineVectorField (String fieldName, boolean nullAllowed) throws IllegalArgumentException {
        super(fieldName);
        mNullAllowed = nullAllowed;
        // Always throws. Use the constructor that takes childExt, which XML reading depends on.
        throw new IllegalArgumentException("please specify child extension.");
    }

    public TDBInlineVectorField (String fieldName, boolean nullAllowed, String childExt) {
        super(fieldName);
        mNullAllowed = nullAllowed;
        mChildExt = childExt;
    }


    void onSaveElement (TextDatabase db, TDBObject obj, TDBObject objElement, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException {

        if (objElement == null) {
            DebugTools.assure(mNullAllowed, "An element of field "
                    + mFieldName + " of " + obj + " == null.");
            out.println('*'); // '* means an empty field.
        } else {

            // Only text mode writes the extension. XML reading takes it from getChildExt instead.
            if (db.isXMLSaveMode() == false) {
                // Dump class extension
                TDBClass objClass = objElement.getTDBClass();
                out.println(objClass.getExt());
            }

            // Dump the object using its class
            objElement.save(db, file, out);
        }
    }

    Object onLoadElement (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException, InstantiationException {

        TDBObject objValue;
        // Read extension and verify it is valid
        String ext;

        if (db.isXMLReadMode()) {
            // In XML mode no extension line is read, so every element gets the same class. A null
            // element is its "*" line.
            in.mark(2);
            boolean isNull = (in.read() == '*');
            in.reset();
            ext = isNull ? in.readLine() : getChildExt();
        } else {
            ext = in.readLine();
        }

        if (ext == null || ext.equals("*")) {
            if (ext == null || !mNullAllowed) {
                TDBReadNullException.raise(file, in, mFieldName);
            }
            objValue = null;
        } else {

            // Get the class of this extension
            TDBClass tdbClass = db.getClassFromExt(ext);
            if (tdbClass == null) {
                TDBMissingReferenceException.raise(file, in, ext);
            }

            // allocate an object of the specific class.
            objValue = tdbClass.alloc();
            tdbClass.load(db, objValue, file, in);

            // Call the OnInlineLoad() for InlineVector loading
            objValue.onInlineLoad(obj);
        }

        return objValue;
    }

    public String getChildExt () {
        return mChildExt;
    }

    public void setChildExt (String ext) {
        mChildExt = ext;
    }
}
