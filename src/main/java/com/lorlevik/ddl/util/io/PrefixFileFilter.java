package com.lorlevik.ddl.util.io;

import java.io.File;

/**
 * File filter.
 */
public class PrefixFileFilter extends AbstractFileFilter
{
    private String prefix;

    /**
     * Creates a new instance of PrefixFileFilter
     * @param pPrefix - the prefix for the filter
     */
    public PrefixFileFilter( final String pPrefix )
    {
        this( pPrefix, Resources.inst.format("prefixDefaultDescription", new Object[] {pPrefix}) );
    }

    /**
     * Creates a new instance of PrefixFileFilter
     * @param pPrefix - the prefix for the filter
     */
    public PrefixFileFilter( final String pPrefix, final String pDescription )
    {
        // Rejecting null here means accept() can call startsWith without a null check. An empty
        // prefix accepts every file.
        if ( pPrefix == null ) throw new IllegalArgumentException(Resources.inst.get("prefixIsNull"));
        prefix         = pPrefix;
        description = pDescription;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept( final File pf )
    {
		boolean ok = true;
		
		// Directories always pass so a chooser can still navigate. Only file names are tested,
		// case-sensitively.
		if (!pf.isDirectory())
		{
			String filename = pf.getName();
			ok = filename.startsWith(prefix);
		}
		
		return ok;
    }
}
