/*
 * Base for one persisted field of a database class, tied by reflection to a public Java field of
 * the same name. The constructor precomputes the text prefix name= and the XML start and end tags.
 * TDBClass calls init, which binds the Field and runs the subclass type check in onInit. save and
 * load frame the value with the prefix or the tags and leave the value itself to the subclass's
 * onSave and onLoad.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;

/*
 * Base Field class for text database
 */
public abstract class TDBField {

    protected Field mField;
    protected String mFieldName;
    private char[] mPrefix;
    private String mStartTag;
    private String mEndTag;

    /**
     * Get the Java name of this field
     */
    public String getName () {
        return mFieldName;
    }

    /************************/

    protected TDBField (String fieldName) {
        mFieldName = fieldName;

        int fieldNameLength = fieldName.length();
        // For field count, the prefix holds the six characters c,o,u,n,t,= with no separator after
        // it, so the value follows directly, as in count=42.
        mPrefix = new char[fieldNameLength + 1];
        fieldName.getChars(0, fieldNameLength, mPrefix, 0);
        mPrefix[fieldNameLength] = '=';

        mStartTag = "<" + mFieldName + ">";
        mEndTag = "</" + mFieldName + ">";
    }

    /************************/
    // Initialization
    /************************/

    void onInit () throws TDBWrongFieldTypeException {
    }

    final void init (TDBClass tdbClass)
            throws NoSuchFieldException, SecurityException, TDBWrongFieldTypeException {
        // getField finds public fields only, including inherited ones.
        mField = tdbClass.getJavaClass().getField(mFieldName);
        onInit();
    }

    /********************/
    // Field save
    /********************/

    abstract void onSave (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException, IllegalArgumentException;

    final void save (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException {

        // In text mode a field reads name=value; in XML mode with tags it reads <name>value, with
        // </name> on the next line, because onSave ends the value with a newline.
        if (db.isXMLSaveMode()) { // XML output
            if (getUseXMLTags()) {
                out.print(mStartTag);
            }
        } else {
            // Write prefix for the field : Field=
            out.print(mPrefix);
        }

        try {
            // Save data
            onSave(db, obj, file, out);
        } catch (IllegalArgumentException e) {
            // Types are checked in onInit, so a mismatch here counts as a broken invariant rather
            // than bad data.
            DebugTools.abort("Field value is not of the right type - should have been checked!");
        }

        if (db.isXMLSaveMode()) { // XML output
            if (getUseXMLTags()) {
                out.println(mEndTag);
            }
        }
    }

    /********************/
    // Field load
    /********************/

    abstract void onLoad (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException, InstantiationException;

    final void load (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, TDBWrongFileFormatException, InstantiationException {

        boolean success = false;
        try {
            // Check the field prefix, or the <tag> start tag in XML
            if (db.isXMLReadMode() == false || getUseXMLTags()) {
                final char[] tmpArray =
                        (db.isXMLReadMode()) ? mStartTag.toCharArray() : mPrefix;
                for (int i = 0; i < tmpArray.length; i++) {
                    // Compares one character at a time; end of input gives -1, which never matches
                    // and raises a format exception.
                    int ch = in.read();
                    if (tmpArray[i] != ch) {
                        System.out.println("-->character " + (char) ch + " didn't match " + tmpArray[i]);
                        TDBWrongFileFormatException.raise(file, in);
                    }
                }
            }
            // This is set before onLoad, so the field name is printed only when the prefix or
            // start tag fails to match.
            success = true;

            // Load data
            onLoad(db, obj, file, in);

            if (db.isXMLReadMode() && getUseXMLTags()) {
                // Read in the end tag of the field
                String tmp = db.loadString(file, in);
                // The end tag must match exactly, such as </count> for field count.
                if (tmp.equals(mEndTag) == false) {
                    TDBWrongFileFormatException.raise(file, in);
                }
            }
        } finally {
            if (success == false) {
                System.out.println("-->Error happens in reading of the field: " + getName());
            }
        }
    }

    /*===> For XML compatibility  : <tag></tag>*/

    /* Override this method and return false to implement your own logic */
    public boolean getUseXMLTags () {
        // Subclasses returning false write no tags and skip the start check in XML mode, while
        // text mode still uses the name= prefix.
        return true;
    }

}
