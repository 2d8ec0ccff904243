package com.lorlevik.ddl.util.io;

import java.io.File;

/**
 * File filter.
 */
public class SuffixFileFilter extends AbstractFileFilter
{
    private String suffix;

    /**
     * Creates a new instance of SuffixFileFilter
     * @param pSuffix - the suffix for the filter
     */
    public SuffixFileFilter( final String pSuffix )
    {
        this( pSuffix, Resources.inst.format("suffixDefaultDescription", new Object[] {pSuffix}) );
    }

    /**
     * Creates a new instance of SuffixFileFilter
     * @param pSuffix - the suffix for the filter
     */
    public SuffixFileFilter( final String pSuffix, final String pDescription )
    {
        // Rejecting null here means accept() can call endsWith without a null check. An empty
        // suffix accepts every file.
        if ( pSuffix == null ) throw new IllegalArgumentException(Resources.inst.get("suffixIsNull"));
        suffix         = pSuffix;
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
		// case-sensitively, against the whole name, e.g. ".ini".
		if (!pf.isDirectory())
		{
			String filename = pf.getName();
			ok = filename.endsWith(suffix);
		}
		
		return ok;
    }
}
