/*
 * Describes how objects of one Java class are written to and read from the text database. It holds
 * an extension that names the class in files, an optional XML element name, the field descriptors,
 * and an optional parent descriptor for superclass fields. The constructor binds each field
 * descriptor to the class by reflection. save writes this class's fields and then hands on to the
 * parent, and load reads them in that same order, so the two must stay in step.
 */
package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/*
 * Class descriptor for DdlTextDb
 */
public final class TDBClass {
    private String mExt;
    private String mXMLElementName;
    private Class mClass;
    private TDBField[] mFields;
    private TDBClass mParent;

    public TDBClass (Class ddlClass, String ext, TDBField[] fields, TDBClass parent)
            throws NoSuchFieldException, SecurityException, TDBWrongFieldTypeException {
        mClass = ddlClass;
        mExt = ext;
        mFields = fields;
        mParent = parent;
        if (parent != null) {
            // The parent must describe the same class or a superclass, because its fields are read
            // and written on the same object.
            DebugTools.assure(parent.getJavaClass().isAssignableFrom(ddlClass), "TDBClass (): Wrong Java class as parent");
        }
        for (int i = 0; i < mFields.length; i++) {
            // Each field looks up its public Java field by name here, so a wrong name fails
            // construction with NoSuchFieldException.
            mFields[i].init(this);
        }
    }

    /* Allocate a new TDBClass without parent class */
    public TDBClass (Class ddlClass, String ext, TDBField[] fields)
            throws NoSuchFieldException, SecurityException, TDBWrongFieldTypeException {
        this(ddlClass, ext, fields, null);
    }

    /* Allocate a new TDBClass without extension and parent class */
    public TDBClass (Class ddlClass, TDBField[] fields)
            throws NoSuchFieldException, SecurityException, TDBWrongFieldTypeException {
        this(ddlClass, null, fields);
    }

    /* Allocate a new TDBClass without extension */
    public TDBClass (Class ddlClass, TDBField[] fields, TDBClass parent)
            throws NoSuchFieldException, SecurityException, TDBWrongFieldTypeException {
        this(ddlClass, null, fields, parent);
    }

    /**
     * Get the XML Element name of this class
     */
    public String getXMLElementName () {
        return mXMLElementName;
    }

    /**
     * Set the XML Element name of this class
     */
    public void setXMLElementName (String eltName) {
        mXMLElementName = eltName;
    }

    /********************/
    // Save object of this class type
    /********************/

    String getExt () {
        return mExt;
    }

    Class getJavaClass () {
        return mClass;
    }

    void save (TextDatabase db, TDBObject obj, File file, PrintWriter out)
            throws IOException, IllegalAccessException {

        if (db.isXMLSaveMode()) {
            // XML output needs an element name, and this is checked before anything is written.
            if (getXMLElementName() == null) {
                throw new IOException("TDBClass has no XML Element Name.");
            }
            out.println("<" + getXMLElementName() + ">");
        }

        // Save fields
        for (int i = 0; i < mFields.length; i++) {
            mFields[i].save(db, obj, file, out);
        }

        // Save parent class
        if (mParent != null) {
            mParent.save(db, obj, file, out);
        }

        if (db.isXMLSaveMode()) {
            out.println("</" + getXMLElementName() + ">");
        }
    }

    /*************/

    void load (TextDatabase db, TDBObject obj, File file, LineNumberReader in)
            throws IOException, IllegalAccessException, InstantiationException, TDBWrongFileFormatException {
        boolean success = false;
        try {

            // Read in the start of this object
            if (db.isXMLReadMode()) {
                // Consumes the opening element; the text read here is not compared with the
                // element name.
                db.loadString(file, in);
            }

            // Load fields
            for (int i = 0; i < mFields.length; i++) {
                mFields[i].load(db, obj, file, in);
            }

            // Load parent class
            if (mParent == null) {
                // Only the root descriptor, the one without a parent, calls onLoad, so it runs
                // once per object after the whole chain's fields are read but before the XML
                // closing tags are consumed.
                obj.onLoad();
            } else {
                mParent.load(db, obj, file, in);
            }

            // Read in the end of this object
            if (db.isXMLReadMode()) {
                db.loadString(file, in);
            }

            success = true;
        } finally {
            if (success == false) {
                // The exception still propagates, and nested failures print one line per class
                // from the innermost outwards.
                System.out.println("-->Error happens in reading of the class: " + mClass.getName());
            }
        }
    }

    /********************/
    // Object allocation
    /********************/

    TDBObject alloc ()
            throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor; a class that is not a TDBObject fails the
        // cast with ClassCastException.
        return (TDBObject) mClass.newInstance();
    }

}
