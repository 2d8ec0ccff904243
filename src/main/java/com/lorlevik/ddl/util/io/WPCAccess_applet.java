package com.lorlevik.ddl.util.io;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.JFileChooser;

import wt.clients.util.WTClipboard;
import wt.security.AWTAccess;
import wt.security.FileAccess;
import wt.security.NetAccess;
import wt.security.PropAccess;
import wt.security.RuntimeAccess;
import wt.security.WTSecurityException;
import wt.util.WTContext;

/**
 * This adapter allows WPC to work within an applet.
 */
class WPCAccess_applet extends WPCAccess {
	  /**
	   * All five access fields are non-null once construction completes, because each setter
	   * rejects null.
	   */
	  private AWTAccess mAWTAccess;
	  private FileAccess mFileAccess;
	  private NetAccess mNetAccess;
	  private PropAccess mPropAccess;
	  private RuntimeAccess mRuntimeAccess;

	  /**
	   * Creates an instance of WPCAccess_applet.
	   */
	  protected WPCAccess_applet() {
	    // Any accessor that returns null makes construction fail with IllegalArgumentException, so
	    // a partly wired instance is never returned.
	    setAWTAccess(AWTAccess.getAWTAccess());
	    setFileAccess(FileAccess.getFileAccess());
	    setNetAccess(NetAccess.getNetAccess());
	    setPropAccess(PropAccess.getPropAccess());
	    setRuntimeAccess(RuntimeAccess.getRuntimeAccess());
	  }

	  /**
	   * Sets the AWTAccess component used internally by this implementation.
	   * 
	   * @param awtAccess - The new AWTAccess component to use in this
	   *            implementation.
	   */
	  private void setAWTAccess(AWTAccess awtAccess) {
	    // A null component is rejected here rather than failing later on first use.
	    if (awtAccess == null) {
	      throw new IllegalArgumentException("AWTAccess cannot be null.");
	    }
	    mAWTAccess = awtAccess;
	  }

	  /**
	   * Sets the FileAccess component used internally by this implementation.
	   * 
	   * @param fileAccess - The new FileAccess component to use in this
	   *            implementation.
	   */
	  private void setFileAccess(FileAccess fileAccess) {
	    if (fileAccess == null) {
	      throw new IllegalArgumentException("FileAccess cannot be null.");
	    }
	    mFileAccess = fileAccess;
	  }

	  /**
	   * Sets the NetAccess component used internally by this implementation.
	   * 
	   * @param netAccess - The new NetAccess component to use in this
	   *            implementation.
	   */
	  private void setNetAccess(NetAccess netAccess) {
	    if (netAccess == null) {
	      throw new IllegalArgumentException("NetAccess cannot be null.");
	    }
	    mNetAccess = netAccess;
	  }

	  /**
	   * Sets the PropAccess component used internally by this implementation.
	   * 
	   * @param propAccess - The new PropAccess component to use in this
	   *            implementation.
	   */
	  private void setPropAccess(PropAccess propAccess) {
	    if (propAccess == null) {
	      throw new IllegalArgumentException("PropAccess cannot be null.");
	    }
	    mPropAccess = propAccess;
	  }

	  /**
	   * Sets the RuntimeAccess component used internally by this implementation.
	   * 
	   * @param runtimeAccess - The new RuntimeAccess component to use in this
	   *            implementation.
	   */
	  private void setRuntimeAccess(RuntimeAccess runtimeAccess) {
	    if (runtimeAccess == null) {
	      throw new IllegalArgumentException("RuntimeAccess cannot be null.");
	    }
	    mRuntimeAccess = runtimeAccess;
	  }

	  /**
	   * Opens the given file for reading and returns it as a java.io.InputStream. Takes
	   * into account an applet's sandbox.
	   * 
	   * @param file - A java.io.File object.
	   * @exception FileNotFoundException - If the named file does not exist, is a
	   *                directory rather than a regular file, or for some other
	   *                reason cannot be opened for reading.
	   */
	  @Override
	  public InputStream getFileInputStream(File file) throws FileNotFoundException {
	    try {
	      // WTSecurityException is rethrown as an unchecked SecurityException, keeping the
	      // original as cause, so the WPCAccess signature needs no extra checked exception. The
	      // stack trace is printed to stderr first. Every access method below follows this
	      // pattern.
	      return mFileAccess.getFileInputStream(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Opens the given file for writing and returns it as a java.io.OutputStream. Takes
	   * into account an applet's sandbox.
	   * 
	   * @param file - A java.io.File object.
	   * @exception FileNotFoundException - If the file cannot be opened for writing.
	   * @exception IOException - If an I/O error occurs.
	   */
	  @Override
	  public OutputStream getFileOutputStream(File file) throws FileNotFoundException, IOException {
	    try {
	      // Errors other than WTSecurityException, such as FileNotFoundException or IOException,
	      // pass through unchanged.
	      return mFileAccess.getFileOutputStream(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Tests whether the file named by file exists.
	   * 
	   * @param file - A java.io.File object.
	   * @return True if and only if the file specified by the File object exists;
	   *         false otherwise.
	   */
	  @Override
	  public boolean exists(File file) {
	    try {
	      return mFileAccess.exists(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Tests whether the file named by file is an ordinary file. Returns false if the
	   * named file does not exist or is not an ordinary file.
	   * 
	   * @param file - A java.io.File object.
	   */
	  @Override
	  public boolean isFile(File file) {
	    try {
	      return mFileAccess.isFile(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Tests whether the file named by file is a directory. Returns false if the named
	   * file does not exist or is not a directory.
	   * 
	   * @param file - A java.io.File object.
	   */
	  @Override
	  public boolean isDirectory(File file) {
	    try {
	      return mFileAccess.isDirectory(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Tests whether the file or directory named by file can be read.
	   * 
	   * @param file - A java.io.File object.
	   * @return True if the file exists and may be read from; false otherwise.
	   */
	  @Override
	  public boolean canRead(File file) {
	    try {
	      return mFileAccess.canRead(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Tests whether the file or directory named by file can be modified.
	   * 
	   * @param file - A java.io.File object.
	   * @return True if the file exists and may be written to. False otherwise, such
	   *         as if follows: the file exists but the applet does not have
	   *         permission to write to it, or the file does not exist.
	   */
	  @Override
	  public boolean canWrite(File file) {
	    try {
	      return mFileAccess.canWrite(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Deletes the file or directory named by file.
	   * 
	   * @param file - A java.io.File object.
	   * @return True if and only if the file is successfully deleted; false otherwise.
	   */
	  @Override
	  public boolean delete(File file) {
	    try {
	      return mFileAccess.delete(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Returns an array of strings naming the files and directories in the directory
	   * named by file.
	   * 
	   * @param file - A java.io.File object.
	   * @return An array of strings naming the files and directories in the directory
	   *         named by file.
	   */
	  @Override
	  public String[] list(File file) {
	    try {
	      return mFileAccess.list(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Renames the file or directory named by file.
	   * 
	   * @param file - The file or directory to rename.
	   * @param destination - The new name.
	   * @return True if and only if the renaming succeeded; false otherwise.
	   */
	  @Override
	  public boolean renameTo(File file, File destination) {
	    try {
	      return mFileAccess.renameTo(file, destination);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Creates a directory structure named by file, including any necessary but
	   * nonexistant parent directories.
	   * 
	   * @param file - A java.io.File object.
	   * @return True if and only if the directories were created; false otherwise.
	   */
	  @Override
	  public boolean mkdirs(File file) {
	    try {
	      return mFileAccess.mkdirs(file);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Gets the system property indicated by the specified key.
	   * 
	   * @param key - The name of the system property.
	   * @return The string value of the system property, or null if there is no
	   *         property with that key.
	   */
	  @Override
	  public String getSystemProperty(String key) {
	    try {
	      return mPropAccess.getSystemProperty(key);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
	  }

	  /**
	   * Sets the system property indicated by the specified key.  If already set, the 
	   * value will be replaced. A null value removes the property.
	   * 
	   * @param key - The name of the system property.
	   * @param value - The value to set to the string name.
	   */
	  @Override
	  public void setSystemProperty(String key, String value) {
	    try {
	      // The property set is read, changed and then written back as a whole through
	      // mPropAccess.
	      Properties props = mPropAccess.getSystemProperties();
	      // Properties, being a Hashtable, rejects null values, so a null value is handled as a
	      // removal instead of being passed to setProperty.
	      if (value == null) {
	    	  props.remove(key);
	      }
	      else {
	    	  props.setProperty(key, value);
	      }
	      // The write-back happens even when removing a key that was never set.
	      mPropAccess.setSystemProperties(props);
	    }
	    catch (WTSecurityException e) {
	      e.printStackTrace();
	      throw new SecurityException(e.getLocalizedMessage(), e);
	    }
  }

    /**
     * Loads the specified filename as a dynamic library. In contrast to the
     * loadLibrary method, filename must be the complete pathname for the library.
     * 
     * @param filename - The file to load as a dynamic library.
     */
    @Override
    public void load(String filename) {
        try {
            mRuntimeAccess.load(filename);
        }
        catch (WTSecurityException e) {
            e.printStackTrace();
            throw new SecurityException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Loads the specified library by name.
     * 
     * @param libraryName - The name of the library to load.
     */
    @Override
    public void loadLibrary(String libraryName) {
        try {
            mRuntimeAccess.loadLibrary(libraryName);
        }
        catch (WTSecurityException e) {
            e.printStackTrace();
            throw new SecurityException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Executes the specified string command in a separate process.
     * 
     * @param command - A specified system command for executing.
     * @return A new Process object for managing the subprocess.
     * @exception IOException - If an I/O error occurs during this process.
     */
    @Override
    public Process exec(String command) throws IOException {
        try {
            // The command string is passed on as given. Only WTSecurityException is translated; an
            // IOException from starting the process reaches the caller unchanged.
            return mRuntimeAccess.exec(command);
        }
        catch (WTSecurityException e) {
            e.printStackTrace();
            throw new SecurityException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Creates a file dialog to let the user choose a file.
     * 
     * @param parent - A frame for the dialog.
     * @return A new file dialog object.
     */
    @Override
    public FileDialog newFileDialog(Frame parent) {
      try {
        return mFileAccess.newFileDialog(parent);
      }
      catch (WTSecurityException e) {
        e.printStackTrace();
        throw new SecurityException(e.getLocalizedMessage(), e);
      }
    }

    /**
     * Creates a file chooser to select from multiple files or a directory.
     * 
     * @return A new file chooser object.
     */
    @Override
    public JFileChooser newJFileChooser() {
      try {
        return mFileAccess.newJFileChooser();
      }
      catch (WTSecurityException e) {
        e.printStackTrace();
        throw new SecurityException(e.getLocalizedMessage(), e);
      }
    }

    /**
     * Opens the URL connection.
     * 
     * @param conn - The URL connection to get contents.
     * @exception IOException - I/O exception.
     */
    @Override
    public void connect(URLConnection conn) throws IOException {
        try {
            mNetAccess.connect(conn);
        }
        catch (WTSecurityException e) {
            e.printStackTrace();
            throw new SecurityException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Returns a Clipboard connected to operating system. Falls back to the
     * WTClipboard and finally to a local clipboard if that fails.
     * 
     * @return A Clipboard connected to operating system.
     */
    @Override
    public Clipboard getSystemClipboard() {
      // Fallback order is AWTAccess, then WTClipboard, then a private clipboard. A null returned
      // without an exception is passed through as it is.
      Clipboard clipboard = null;
      try {
        // The inner catch takes any Exception from the system clipboard. The outer catch only runs
        // if the WTClipboard fallback fails as well.
        try {
          clipboard = mAWTAccess.getSystemClipboard();
        }
        catch (Exception e) {
          clipboard = WTClipboard.getClipboard();
        }
      }
      catch (Exception e) {
        // This clipboard is not connected to the operating system. A new one is created on every
        // call, so its contents are not kept between calls.
        clipboard = new Clipboard("WPCClipboard");
      }
      return clipboard;
    }
    
    /**
     * Returns input stream for reading the specified resource.
     * 
     * @param name - the resource name
     * @return A input stream for reading the resource, or null if the resource could not be found.
     */
    @Override
    public InputStream getServerResourceAsStream(String name) {
      // This call is not routed through the access components, so no WTSecurityException
      // translation applies here.
      return WTContext.getContext().getServerResourceAsStream(name);
    }
}
