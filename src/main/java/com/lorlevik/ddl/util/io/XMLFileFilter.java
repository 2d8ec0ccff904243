package com.lorlevik.ddl.util.io;

import com.lorlevik.ddl.util.DebugTools;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * This filter only shows xml files.
 */
public class XMLFileFilter extends FileFilter implements FilenameFilter {
  /**
   * This field stays null if the constructor could not create a WPCAccess.
   */
  private WPCAccess wpcAccess;

  /**
   * Default Constructor.
   */
  public XMLFileFilter() {
    try {
      // A failure here is only logged. Afterwards accept(File) recognises no directories and falls
      // back to the name test alone.
      wpcAccess = WPCAccess.newWPCAccess();
    } catch (Exception e) {
      System.out.println(DebugTools.printException(e));
    }
  }

  /**
   * Get the extension of a file.
   * 
   * @param fileName - the name of the file to extract extension String.
   * @return The extension of the file, or null if no extension exists.
   */
  private static String getExtension(String fileName) {
    String ext = null;
    // Examples: "a.XML" gives "xml", ".xml" gives "xml", "a." gives null, and "readme" gives null.
    int i = fileName == null ? -1 : fileName.lastIndexOf('.');

    // The upper bound excludes a trailing dot, so an empty extension is never returned.
    if (0 <= i && i < fileName.length() - 1) {
      ext = fileName.substring(i + 1).toLowerCase();
    }
    return ext;
  }

  /**
   * Description of this <code>FileFilter</code>.
   * 
   * @see javax.swing.filechooser.FileFilter#getDescription()
   */
  @Override
  public String getDescription() {
    return Resources.inst.get(ioResource.XML_FILTER_DESC);
  }

  /**
   * Accept filenames with an extension of "xml".
   * 
   * @see java.io.FilenameFilter#accept(java.io.File , java.lang.String)
   */
  @Override
  public boolean accept(File dir, String fname) {
    return "xml".equals(getExtension(fname));
  }

  /**
   * Accept xml files, but directories as well.
   * 
   * @param file - the file to check.
   * @return <code>true</code> if the parameter file is a directory or a file
   * with extension "xml".
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  @Override
  public boolean accept(File file) {
    // Directories are accepted so that a file chooser can still navigate into them.
    return (wpcAccess != null && wpcAccess.isDirectory(file)) || accept(file.getParentFile(), file.getName());
  }

}
