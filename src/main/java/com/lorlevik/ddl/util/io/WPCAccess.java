package com.lorlevik.ddl.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Class WPCAccess provides access to WPC only methods such as getSystemProperty and
 * file I/O. In applet mode, it defers to the applet access
 * methods if they exist, otherwise it extends the behavior of the base class.
 * 
 */
public class WPCAccess 
{
    /**
     * Returns true unless running inside an applet context.
     */
    public static boolean isApplicationMode()
    {
		// The context class is looked up by reflection so this class loads without it on the
		// classpath.
		boolean isApplicationMode = false;
		try
		{
			Class wtc = Class.forName("wt.util.WTContext");
			java.lang.reflect.Method getContextMethod = wtc.getMethod("getContext", (Class[])null);
			Object wtContext = getContextMethod.invoke(null,(Object[])null);
			java.lang.reflect.Method getAppletMethod = wtc.getMethod("getApplet", (Class[])null);
			Object world = getAppletMethod.invoke(wtContext, (Object[])null);
			isApplicationMode = (null == world);
		}
		catch(ClassNotFoundException ce)
		{
			// Without the context class there is no applet, so the code runs in application mode.
			isApplicationMode = true;
		}
		catch(java.lang.reflect.InvocationTargetException ite)
		{
			ite.printStackTrace();
			// Any other reflective failure is rethrown unchecked, so callers never get a guessed
			// mode.
			throw new RuntimeException(ite.getMessage(),ite);
		}
		catch(java.lang.NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
			throw new RuntimeException(nsme.getMessage(),nsme);
		}
		catch(java.lang.IllegalAccessException iae)
		{
			iae.printStackTrace();
			throw new RuntimeException(iae.getMessage(),iae);
		} 		
		return isApplicationMode;
    }

    /**
     * Creates a WPCAccess suited to the current mode.
     * @return the WPCAccess instance
     * @throws Exception
     */
    public static WPCAccess newWPCAccess()throws Exception
    {
		/**
		 * If in applet mode
		 * then replace generic WPCAccess object
		 * with an implementation that works
		 * in applet mode.
		 */
		WPCAccess wpcAccess = new WPCAccess();
		if (!isApplicationMode())
		{
			// Loaded by name and cast, so the class must extend WPCAccess and have an accessible
			// no-argument constructor. Otherwise newInstance or the cast throws.
			Class wpcAppletClass = Class.forName("com.lorlevik.ddl.util.io.WPCAccess_applet");
			wpcAccess = (WPCAccess)wpcAppletClass.newInstance();
		}
		return wpcAccess;
	}

    /**
     * Protected, so outside this package and its subclasses instances come from newWPCAccess().
     */
    protected WPCAccess()
    {}

    /**
     * Gets an InputStream from the provided File using FileInputStream.
     * @param file
     * @return FileInputStream
     * @throws FileNotFoundException
     */
    public InputStream getFileInputStream(File file) throws FileNotFoundException
    {
        return new FileInputStream(file);
    }

    /**
     * Gets an OutputStream from the provided File using FileOutputStream.
     * @param file
     * @return FileOutputStream
     * @throws FileNotFoundException
     */
    public OutputStream getFileOutputStream(File file) throws FileNotFoundException, IOException
    {
        return new FileOutputStream(file);
    }

    /**
     * Returns true of the provided File exists using File.exists()
     * @param file
     * @return
     */
    public boolean exists(File file)
    {
        return file.exists();
    }

    /**
     * Returns true if the provided File is a file (not a directory), else false.
     * @param file
     * @return
     */
    public boolean isFile(File file)
    {
        return file.isFile();
    }

    /**
     * Returns true if the provided File is a directory, else false.
     * @param file
     * @return
     */
    public boolean isDirectory(File file)
    {
        return file.isDirectory();
    }

    /**
     * Returns true if the provided File can be read, else false.
     * @param file
     * @return
     */
    public boolean canRead(File file)
    {
        return file.canRead();
    }

    /**
     * Returns true if the provided File can be written, else false.
     * @param file
     * @return
     */
    public boolean canWrite(File file)
    {
        return file.canWrite();
    }

    /**
     * Deletes the provided File.
     * @param file
     * @return
     */
    public boolean delete(File file)
    {
        return file.delete();
    }

    /**
     * Gets the list of files in the provided directory.
     * @param file
     * @return
     */
    public String[] list(File file)
    {
        return file.list();
    }

    /**
     * Renames the source file to the destination file.
     * @param source
     * @param dest
     * @return
     */
    public boolean renameTo(File source, File dest)
    {
        return source.renameTo(dest);
    }

    /**
     * Creates the directory named by the provided File, including any missing parents.
     * @param file
     * @return
     */
    public boolean mkdirs(File file)
    {
        return file.mkdirs();
    }

    /**
     * Returns the value of the named property from the local machine
     * using Systrm.getProperty().
     *
     * @param name String name of property to resolve.
     * @return Value of named property from the local machine.
     */
    public String getSystemProperty(String name)
    {
        return System.getProperty(name);
    }

    /**
     * Returns the value of the named property from the local machine
     * using Systrm.getProperty().  the defaultValue supplied as argument is
     * returned if no value found.
     *
     * @param name String name of property to resolve.
     * @param defaultValue String name of value to return if no value found for name property.
     * @return Value of named property from the local machine or defaultValue if null.
     */
    public String getSystemProperty(String name, String defaultValue)
    {
        String s = getSystemProperty(name);
        // An empty-string property is returned as is. Only a missing one falls back to
        // defaultValue.
        if (s == null) s = defaultValue;
        return s;
    }

    
    /**
     * Sets the value of the named property on the local machine
     * using System.setProperty().
     *
     * @param name String name of property to set.
     * @param value String value of property
     */
   public void setSystemProperty(String name, String value)
    {
        // System.setProperty rejects a null value, so null removes the property instead.
        if ( value == null )
        {
            System.clearProperty( name );
        } else {
            System.setProperty(name, value);
        }
    }

    /**
     * Calls System.load on the file name supplied.
     *
     * @param filename the string file to load.
     */
    public void load(String filename)
    {
        System.load(filename);
    }

    /**
     * Calls System.loadLibrary on the name supplied.
     *
     * @param name the name of the library to load.
     */
    public void loadLibrary(String name)
    {
        System.loadLibrary(name);
    }

    /**
     * Exec a command on the local machine.
     *
     * @param command A command to spawn on the local machine.
     * @throws IOException
     * @return Process
     */
    public Process exec(String command) throws IOException
    {
        // The single string is split on whitespace into arguments. No shell is involved.
        return java.lang.Runtime.getRuntime().exec(command);
    }

    /**
     * Factory for file dialog object.
     * @param parent Frame to create dialog under.
     * @return FileDialog object.
     */
    public java.awt.FileDialog newFileDialog(java.awt.Frame parent)
    {
        return new java.awt.FileDialog(parent);
    }

    /**
     * Factory for file chooser objects.
     * @return JFileChooser object.
     */
    public javax.swing.JFileChooser newJFileChooser()
    {
        return new javax.swing.JFileChooser();
    }

    public void connect(URLConnection compConn) throws IOException
    {
        // Routed through this object so the applet subclass can override the connect step.
        compConn.connect();
    }

    /**
     * Retrieves the system clipboard.
     *
     * @return Clipboad object.
     */
    public java.awt.datatransfer.Clipboard getSystemClipboard()
    {
        java.awt.datatransfer.Clipboard clipboard = null;
        try
        {
            clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        }
        catch (SecurityException se)
        {
            // The fallback clipboard is private to this JVM, so its contents are not shared with
            // other programs.
            clipboard = new java.awt.datatransfer.Clipboard("WPCClipboard");
        }
        return clipboard;
    }
    /**
	 * Gets an InputStream to a resource using this class's resource lookup.
	 * 
     * @param name - the name of the resource
     * @return the InputStream to the resource or null if not found.
     */
    public InputStream getServerResourceAsStream(String name)
    {
    	// getClass() resolves relative names against the runtime class's package, which differs
    	// for a subclass in another package.
    	return getClass().getResourceAsStream(name);
    }
}
