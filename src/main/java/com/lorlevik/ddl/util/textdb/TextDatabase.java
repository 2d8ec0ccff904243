package com.lorlevik.ddl.util.textdb;

import com.lorlevik.ddl.util.DebugTools;
import com.lorlevik.ddl.util.LineNumberReader;
import com.lorlevik.ddl.util.remfile.DirectoryConnection;
import com.lorlevik.ddl.util.remfile.FileService;
import com.lorlevik.ddl.util.remfile.LocalFileService;
import com.lorlevik.ddl.util.remfile.ReadConnection;
import com.lorlevik.ddl.util.remfile.WriteConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 A database of objects, one object stored in a file.

 Each object is a TDBObject whose class is registered with the database
 through a TDBClass carrying a unique extension.  An object is stored in
 the file "<dbPath>/<ext>-<uniqueId>.txt" (or ".xml" in XML mode); its
 fields are written one after another by the TDBFields of its TDBClass.
 Objects may refer to other objects of the database by their globally
 unique ids.
*/
public final class TextDatabase
{
    static final String TXT_EXT     = ".txt";
    static final String XML_EXT     = ".xml";
    /**
     * NULL and NULLCH are the same "*" marker, written as a char and compared as a line;
     * saveString escapes a literal '*' so data cannot collide with it.
     */
    static final String NULL        = "*";
    static final char   NULLCH      = '*';
    static final String YES         = "yes";
    static final String NO          = "no";
    /**
     * load splits an id at the first occurrence, so an extension must not contain '-' while a
     * unique id may.
     */
    static final char EXT_SEP       = '-';
    static final String STUB        = "...";

    /** Returns class currently corresponding to the given extension. */
    TDBClass getClassFromExt (String ext)
    {
	// Returns null for an unregistered extension.
	return mExtToClassMap.get (ext);
    }

    //== constructor == at construction time == public ======================================//

    /** Constructor.  A database will be contained within a directory with the specified
	file name.
       
	@param file File pointing to the top level database directory.
	@param classes Array of classes of objects to be stored in this database */
    public TextDatabase (File file, TDBClass[] classes)
    {
	this (new LocalFileService(), file.getPath(), classes);
    }

    /** Constructor.  This constructor is used to create databases that may be located
	either on disk or on server.
       
	@param fileService A file service. 
	@param directory name of a directory within the file service's remote or local hierarchy.
	@param classes Array of classes of objects to be stored in this database */
    public TextDatabase (FileService fileService, String directory, TDBClass[] classes)
    {
	mFileService = fileService;
	mDBPath = directory;

	// initialize the extension map
	for (int i = 0; i < classes.length; i++)
	{
	    TDBClass ec = classes[i];
	    String ext = ec.getExt();
	    // Each extension must be present and map to exactly one class; put returning a previous
	    // entry means a duplicate.
	    DebugTools.assure (ext != null, "TextDatabase(): Top-level class " +
			       ec.getJavaClass().getName() + " has no extension.");
	    DebugTools.assure (mExtToClassMap.put (ext, ec) == null,
			       "TextDatabase(): Duplicate TDBClass extension " + ext);
	}
    }

    //== public == at use time == public ====================================================//

    /** Returns all the objects currently loaded in this database.
	The enumeration returns objects as instances of TDBObject. */
    public Enumeration objects ()
    {
	// Covers only the objects cached so far; the directory is not read.
	return mIdToObjectMap.elements();
    }

    /** Saves an object in this database.  If the object already exists, overwrite it,
	otherwise add it.
	@param object the object to be saved in this database */
    public void save (TDBObject object)
	throws IOException, IllegalAccessException
    {
	// get its globally unique id and assure that the object be cached
	String uniqueId = object.getGloballyUniqueId();
	// Cached before writing, so the object stays in the map even if the write fails.
	mIdToObjectMap.put (uniqueId, object);

	// figure out the file name
	WriteConnection writeConnection = null;
	try
	{
            String ext = isXMLSaveMode() ? TextDatabase.XML_EXT : TextDatabase.TXT_EXT;
	    // E.g. "<dbPath>/doc-42.txt"; mDBPath holds no trailing separator.
	    String path = mDBPath + "/" + uniqueId + ext;
	    File file = new File (path);
	    writeConnection = mFileService.openWrite (path);
	    OutputStream out = writeConnection.startWriting();
	    PrintWriter writer = new PrintWriter (isXMLSaveMode() ? new OutputStreamWriter(out, "UTF-8")
	                                                          : new OutputStreamWriter(out));
	    if (isXMLSaveMode())
	       writer.println ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	    object.save (this, file, writer);
	    writer.flush();
	    if (writer.checkError())
		throw new IOException ("Error writing " + path);
            // Reached only after the write succeeded, so a failed XML save leaves the txt copy in
            // place.
            if (isXMLSaveMode())
               {
                  // an old txt file of the same object would be stale now. Remove it.
                  String txtPath = mDBPath + "/" + uniqueId + TXT_EXT;
                  File txtFile = new File (txtPath);
                  if (txtFile.exists()) txtFile.delete();
               }
	}
	catch (FileNotFoundException e)
	{
	    // Keeps the cause while naming the path problem.
	    throw new IOException
		(e.getMessage() + " does not exist or is read-only", e);
	}
	finally
	{
	    // Closed on every path, also when the object's save throws.
	    if (writeConnection != null)
		writeConnection.close();
	}
    }

    /** Removes an object from this database. That is: to delete the txt and xml files of
        specified object from the database path */
    public void forget(TDBObject object)
    {
      String uniqueId = object.getGloballyUniqueId();
      mIdToObjectMap.remove (uniqueId);
      try
      {
        String  txtName = mDBPath + "/" + uniqueId + TextDatabase.TXT_EXT;
        File    tfile   = new File (txtName);
        tfile.delete();
        new File (mDBPath + "/" + uniqueId + TextDatabase.XML_EXT).delete();
      }
      catch (Exception e)
      {
        System.out.println (e.getLocalizedMessage());
      }
    }
    
    /** Loads all the objects stored in this database */
    public void load ()
	throws IOException, IllegalAccessException, InstantiationException,
	       TDBWrongFileFormatException
    {
	DirectoryConnection dirConnection = mFileService.openDirectory (mDBPath);
	try
	{
	while (dirConnection.hasMoreEntries())
	{
	    String fileName = dirConnection.nextEntry();
            String uniqueid;
            // The read mode is chosen per directory entry from its extension, and other files are
            // skipped. E.g. "doc-42.xml" gives id "doc-42" in XML mode.
            if (fileName.endsWith (TXT_EXT))
               {
                  uniqueid = fileName.substring (0, fileName.length() - TXT_EXT.length());
                  setXMLReadMode (false);
               }
            else if (fileName.endsWith (XML_EXT))
               {
                  uniqueid = fileName.substring (0, fileName.length() - XML_EXT.length());
                  setXMLReadMode (true);
               }
            else continue;
	    // Objects already cached, for example ones pulled in earlier as references, are not loaded
	    // twice.
	    getOrLoadObjectById (uniqueid);
	}
	}
	finally
	{
	    dirConnection.close();
	}
    }

    /** Unloads the given object from the cache
        @param objectId global id of the object (to be unloaded) */
    public void unload (String objectId)
    {
	DebugTools.assure (mIdToObjectMap.remove (objectId) != null,
			   "Object " + objectId + " was not loaded.");
    }

    /** Reloads the given object: unloads it and loads it again.
	@param objectId global id of the object (to be reloaded) */
    public TDBObject reload (String objectId)
	throws IOException, IllegalAccessException, InstantiationException,
	       TDBWrongFileFormatException
    {
	// unload asserts that the object is cached, so reload fails for an object never loaded.
	unload (objectId);
	return load (objectId);
    }

    /** Loads an object from its file and registers it in the mIdToObjectMap hashtable.
	@param objectId GUID of the loading object (separated by EXT_SEP and
	       not including the file extension)
        @return  new TDBObject, or null if the id names no known class */
    public TDBObject load (String objectId)
	throws IOException, IllegalAccessException, InstantiationException,
	       TDBWrongFileFormatException
    {
	// determine the object's class and allocate the object
	int xi = objectId.indexOf (EXT_SEP);
	// An id without EXT_SEP or with an unregistered extension gives null rather than an exception.
	if (xi == -1) return null;
	TDBClass ec;
	if ((ec = getClassFromExt (objectId.substring (0, xi))) == null) return null;
	TDBObject object = ec.alloc();
	boolean loaded = false;
	try
	{
	    // register the object with the cache
	    DebugTools.assure ((mIdToObjectMap.put (objectId, object) == null),
			       "Object " + objectId + " is already loaded.");

	    // open the file
	    ReadConnection ic = null;
	    try
	    {
		String path = mDBPath + "/" + objectId;
                // Tries the file of the current read mode first.
                path += isXMLReadMode() ? TextDatabase.XML_EXT : TextDatabase.TXT_EXT;
                File file = new File (path);
	        try
	        {
		    ic = mFileService.openRead (path);
	        }
	        catch (Exception e)
	        {
                    // fall back to the other file format
                    if (isXMLReadMode())
                       {
                          // Any open failure switches the read mode to the other format and
                          // retries once. The new mode stays for later loads, and a second failure
                          // propagates.
                          setXMLReadMode(false);
                          path = mDBPath + "/" + objectId + TextDatabase.TXT_EXT;
                       }
                    else
                       {
                          setXMLReadMode(true);
                          path = mDBPath + "/" + objectId + TextDatabase.XML_EXT;
                       }
                    file = new File (path);
                    ic = mFileService.openRead (path);
                 }
		InputStream in = ic.startReading();
		LineNumberReader reader = new LineNumberReader (isXMLReadMode() ? new InputStreamReader(in, "UTF-8")
		                                                                : new InputStreamReader(in));

                // read in XML version information
                if (isXMLReadMode()) TextDatabase.loadString (file, reader);
		ec.load (this, object, file, reader);
		reader.close();

                // validate the globally unique id of the loaded object
		String storedUniqueId = object.getGloballyUniqueId();
		// The loaded fields must reproduce the file name, e.g. file "doc-42.txt" must yield
		// extension "doc" and unique id "42".
		DebugTools.assure (objectId.equals (storedUniqueId),
				   "Reported GUID '" + storedUniqueId + "' of object " +
				   object + " does not match its filename " + file.getName());
		loaded = true;
	    }
            finally
            {
                // close the stream
                if (ic != null) ic.close();
            }
	}
	finally
	{
            // disregard this loaded object as broken fresh one, if error has occurred during its load
            if (!loaded)
               {
                  // On any failure the broken object leaves the cache, so a later lookup reads the
                  // file again.
                  mIdToObjectMap.remove (objectId);
                  System.out.println ("-->Error happens in reading of the object: " +
                                      objectId + (isXMLReadMode() ? XML_EXT : TXT_EXT));
               }
	}

	// Only reached on success, since failures propagate from the try.
	return object;
    }

    /** Gets a loaded object of this database by its globally unique id.
	@param uniqueId globally unique id of the object
	@return object with the specified globally unique id, or null if such an
	       object has not been loaded yet */
    public TDBObject getObjectById (String uniqueId)
    {
	// Never reads from storage.
	return mIdToObjectMap.get (uniqueId);
    }

    /** Gets an object of this database by its globally unique id.  This
	simply returns the object if it has already been loaded or reads
	the object from file if it is not loaded yet.
	@param id globally unique id of the object, without the file extension
	@return object with the specified globally unique id, or null if the id
	       names no known class */
    public TDBObject getOrLoadObjectById (String id)
	throws IOException, IllegalAccessException, InstantiationException,
	       TDBWrongFileFormatException
    {
	TDBObject object = getObjectById (id);
	if (object == null)
	    object = load (id);
	return object;
    }

    /** Saves a string as paragraph. */
    static void saveString (String string, PrintWriter out)
	throws IOException
    {
	// Null is a line holding only "*"; an empty string is an empty line.
	if (string == null)
	{
	    out.println (NULLCH);
	    return;
	}

	// '*' becomes "\*", '\' becomes "\\", and a newline becomes '\' at the end of a line. E.g.
	// "a*\nb" is written as the lines "a\*\" and "b".
	for (int i = 0, l = string.length(); i < l; i++)
	{
	    char c = string.charAt (i);
	    switch (c)
	    {
		case NULLCH: out.print ("\\*"); break;
		case '\n':   out.println ("\\"); break; // paragraph separator
		case '\\':   out.print ("\\\\"); break;
		default:
		    out.print (c);
	    }
	}
	out.println();
    }

    /** Loads a paragraph into a string. */
    static String loadString (File file, LineNumberReader reader)
	throws IOException, TDBWrongFileFormatException
    {
	StringBuffer strBuf = new StringBuffer();
	for (boolean init = true; ; init = false)
	{
	    int i = reader.read();
	    switch (i)
	    {
		// End of input also ends the paragraph, so a missing final newline is accepted.
		case -1:
		case '\n':
		    return strBuf.toString();

		case NULLCH:
		    // Only a '*' as the first character followed directly by a newline means null; "*x" at
		    // the start is a format error, and a later '*' is literal.
		    if (init)
		    {
			if (reader.read() == '\n')
			    return null;
			TDBWrongFileFormatException.raise (file, reader);
		    }
		    else
			strBuf.append ((char) i);
		    break;

		case '\\':
		{
		    // Any escaped character is kept literally, and an escaped newline restores the line
		    // break. A backslash at end of input is a format error.
		    i = reader.read();
		    switch (i)
		    {
                        case -1:
                            TDBWrongFileFormatException.raise (file, reader);
                            break;
                        default:
			    strBuf.append ((char) i);
		    }
		    break;
		}

		default:
		    strBuf.append ((char) i);
	    }
	}
    }

    //== any non-public non-static == at any time ===========================================//

    /** Mapping of extensions to the corresponding classes. */
    private Hashtable<String, TDBClass> mExtToClassMap = new Hashtable<>();

    /** Path of the database directory, without a trailing separator. */
    private String mDBPath;

    /** Unique object global-id <-> object mapping. */
    private Hashtable<String, TDBObject> mIdToObjectMap = new Hashtable<>();

    /** File service abstracting the database media. */
    private FileService mFileService;

    //== data members =======================================================================//

    /** Work mode in which the write operation is realized. If the value is false,
        txt file writing is done. Otherwise, xml format version 1.0
        is used. This mode is set to false by default, i.e. txt file format is used */
    private boolean mXMLSaveMode = false;

    /** Work mode to be used in next read operation from database */
    private boolean mXMLReadMode = false;

    public boolean isXMLSaveMode()
    {
        return mXMLSaveMode;
    }

    public void setXMLSaveMode(boolean xmlSaveMode)
    {
	this.mXMLSaveMode = xmlSaveMode;
    }

    public boolean isXMLReadMode()
    {
        return mXMLReadMode;
    }

    /**
     * Private; set by load() per directory entry and by the fallback in load(String).
     */
    private void setXMLReadMode(boolean xmlReadMode)
    {
        this.mXMLReadMode = xmlReadMode;
    }

    public String getDBPath()
    {
	return this.mDBPath;
    }
}
