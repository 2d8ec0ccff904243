package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 Any object to be stored by TextDatabase.

 * Each TDBObject is described by a TDBClass, which defines its field layout
   and its extension.

 * A TDBObject is identified within the database by its globally unique id,
   which is the extension of its class followed by EXT_SEP and getUniqueId().
*/
public abstract class TDBObject
{
    //== constructor == at construction time == protected ==================================//

    /** Base constructor */
    protected TDBObject (TDBClass particpatingClass)
    {
	// The class must be given and must describe exactly this Java class, since equals is used; a
	// subclass of a registered class needs its own TDBClass.
	DebugTools.assure (particpatingClass,
			   "TDBObject (): Null class");
	DebugTools.assure (particpatingClass.getJavaClass().equals(this.getClass()),
			   "TDBObject (): Wrong class");
	mClass = particpatingClass;
    }

    //== public == at onLoad time == protected ==============================================//

    /** Returns the id of the object within its class; null by default. */
    public String getUniqueId ()
    {
	// With this default every object of a class gets the globally unique id "<ext>-null", so all
	// of them share one file name.
	return null;
    }

    /** Hook for an object loaded as an inline field.  Does nothing by default. */
    public void onInlineLoad (TDBObject plug)
    {
    }

    /** Informs the object that it has been loaded.  Does nothing by default. */
    public void onLoad ()
    {
    }

    /** Returns textual diagnostics. */
    public String toString ()
    {
	return "{TDB object class=" + mClass.getJavaClass().getName() + " id=" +
	    getUniqueId() + "}";
    }

    //== any non-public non-static == at any time ===========================================//

    /** Obtains an unique string id made of the extension of the mClass
	followed by EXT_SEP and getUniqueId(). */
    public final String getGloballyUniqueId ()
    {
	// E.g. extension "doc" and unique id "42" give "doc-42", which is also the base name of the
	// object's file.
	return mClass.getExt() + TextDatabase.EXT_SEP + getUniqueId();
    }

    /** Obtains the TDBClass describing the type of this TDBObject. */
    public final TDBClass getTDBClass ()
    {
	// setTDBClass accepts any value, including null, so this check still guards later callers.
	DebugTools.assure (mClass != null, "Illegally created TDBObject");
	return mClass;
    }

    /** Stores the TDBClass describing the type of this TDBObject. */
    final void setTDBClass (TDBClass newClass)
    {
	mClass = newClass;
    }

    /** Saves the object into the file.
	@param db Database containing the object
	@param writer Open stream into the output file*/
    final void save (TextDatabase db, File file, PrintWriter writer)
	throws IOException, IllegalAccessException
    {
	// The field layout and the writing of each field belong to the class description.
	getTDBClass().save (db, this, file, writer);
    }

    //== data members =======================================================================//

    /** Associated class (defining field layout and functions) */
    private TDBClass mClass;
}
