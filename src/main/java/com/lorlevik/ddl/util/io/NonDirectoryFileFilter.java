package com.lorlevik.ddl.util.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Class instance accepts a pathname if it is <b>not</b> a directory. Class instance is intended for
 * use in conjuction with the <code>File.listFiles(FileFilter)</code> and
 * <code>File.listFiles(FilenameFilter)</code>.
 */
public class NonDirectoryFileFilter implements FileFilter, FilenameFilter
{
	// public methods

	/**
	 * Construct a NonDirectoryFileFilter.
	 */
	public NonDirectoryFileFilter()
	{
	}
	
    /**
     * Returns true if the current file is <b>not</b> a diretory, false otherwise.
     * {@inheritDoc}
     */
	public boolean accept(File pDirectory, String pName)
	{
		// A name that does not exist is accepted, because isDirectory() is false for missing
		// paths.
		return accept(new File(pDirectory, pName));
	}

    /**
     * Returns true if this pathname is <b>not</b> a diretory, false otherwise.
     * @param pfile - the File to accept or reject
     * @return true if the file should be accepted, false otherwise.
     */
	public boolean accept(File pfile)
	{
		return !pfile.isDirectory();
	}
}
