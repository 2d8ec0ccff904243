package com.lorlevik.ddl.util.ui;

import java.util.Vector;

import javax.swing.SwingConstants;

/**
 * Handy methods for formatting text for tool-tips.
 */
public class PlafMacros implements SwingConstants
{
	/** Max length of a line in a tool-tip - rough estimate. */
	public static final int TOOLTIP_WIDTH = 70;
	/** Max number of lines in a tool-tip - rough estimate. */
	public static final int TOOLTIP_HEIGHT = 10;


	private static String LINE_SEPARATOR = System.getProperty( "line.separator" );
	private static int LINE_SEPARATOR_LEN = LINE_SEPARATOR.length();

	
	
	public static String[] breakupLines( final String line )
	{
		return breakupLines( line, Integer.MAX_VALUE, Integer.MAX_VALUE );
	}
	
	
	/**
     * Breakup the given line to individual lines not exeeding <code>maxLineLength</code>
     * characters on each line until maxLines lines are generated.
	 * @param line input line to be broken-up.
	 * @param maxLineLength desired max line length.
	 * @param maxLines desired max number of brocken-up lines.
	 * @return array of Strings of the broken-up lines.
	 */
	public static String[] breakupLines( final String line, final int maxLineLength, final int maxLines )
	{
		if( maxLineLength <= 0 )
		{
			throw new IllegalArgumentException( "Max Line Length '" + maxLineLength + "' must be greater than 0." );
		}
		
		if( maxLines <= 0 )
		{
			throw new IllegalArgumentException( "Max Number of Lines '" + maxLines + "' must be greater than 0." );
		}
		  
		final int len = line == null ? 0 : line.length();
		if( len == 0 )
		{
			// Null and empty input both give one empty line.
			return new String[] { "" };
		}
		
		final Vector vector = new Vector();
		int idx = 0;
		int last = 0;
		while( idx < len )
		{
			// The platform separator is tested first so that a two-character separator is consumed
			// whole. A bare '\n' also ends a line.
			final boolean eol = line.startsWith( LINE_SEPARATOR, idx );
			if( !eol && line.charAt( idx ) != '\n' )
			{
				++idx;
				continue;
			}
			
			breakupLine( line.substring( last, idx ), maxLineLength, maxLines, vector );
			if( vector.size() >= maxLines )
			{
				break;
			}
			
			last = idx + (eol ? LINE_SEPARATOR_LEN : 1);
			idx = last;
		}
		// Handles the text after the last separator, and a trailing separator adds no empty last
		// line. "a\nb" gives {"a","b"} and "a\n" gives {"a"}.
		if( last < len && vector.size() < maxLines )
		{
			breakupLine( line.substring( last ), maxLineLength, maxLines, vector );
		}
		
		final String[] lines = new String[vector.size()];
		vector.copyInto( lines );
		return lines;
	}
	
	
	private static void breakupLine( final String text, final int width, final int maxLines, final Vector vct )
	{ 
		final int len = text.length();
		int last = 0;
		int end = width;
		while( end < len )
		{
			// Cuts at the last whitespace no more than width characters past the previous cut, or
			// hard at width if there is none. Width 8 splits "hello world foo" into "hello",
			// "world" and "foo".
			for( int idx = end; idx > last; --idx )
			{
				if( Character.isWhitespace( text.charAt( idx ))) 
				{
					end = idx;
					break;
				} 
			}
			vct.addElement( text.substring( last, end ).trim() );
			if( vct.size() >= maxLines )
			{
				return;
			}
			last = end;
			end += width;
		}
		vct.addElement( text.substring( last ).trim() );
	}


	/**
	 * Format a string so that it is usable as tooltip.
	 * @return null if value is null, otherwise the formatted string.
	 */
	public static String formatToolTip( final String desc )
	{
		return formatToolTip( desc, PlafMacros.TOOLTIP_WIDTH, PlafMacros.TOOLTIP_HEIGHT );
	}
	
	
	/**
	 * Format a string so that it is usable as tooltip.
	 * Lines beyond <code>height</code> are replaced by the resource text <code>etc</code>.
	 * @return null if value is null, otherwise the formatted string.
	 */
	public static String formatToolTip( final String desc, final int width, final int height )
	{
		if( desc == null )
		{
			return null;
		}

		// One extra line is requested so that overflow beyond height can be detected and replaced
		// by the "etc" text.
		final String lines[] = breakupLines( desc, width, height + 1 );
		if( lines.length > height )
		{
			lines[height] = Resources.inst.get( "etc" );
		}

		final StringBuffer buf = new StringBuffer( desc.length() );
		buf.append( lines[0] );
		for( int idx = 1; idx < lines.length; ++idx )
		{
			buf.append( LINE_SEPARATOR );
			buf.append( lines[idx] );
		}
		return buf.toString();
	}



}
