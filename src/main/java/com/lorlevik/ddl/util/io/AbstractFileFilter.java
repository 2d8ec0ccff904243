/*
 * One filter usable by both Swing file choosers and java.io listings; the directory-and-name check
 * builds a File and defers to the single-File check that subclasses override.
 */
package com.lorlevik.ddl.util.io;

import java.io.File;

/**
 * File filter.
 */
public abstract class AbstractFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter, java.io.FilenameFilter
{
    protected String description;

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean accept( final File pf )
    {
        // Rejects every file until a subclass overrides this.
        return false;
    }

    /**
     * {@inheritDoc}
     */
	public String getDescription()
    {
        return description;
    }

	/**
	 * {@inheritDoc}
	 */
	public boolean accept(File pDirectory, String pName)
	{
		return accept(new File(pDirectory, pName));
	}
}
