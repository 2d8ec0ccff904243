package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.xml.URLConverter;

import java.net.URLConnection;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * URLData.java
 * 
 * A URLData object represents the contents of the given URL as well as
 * its associated response headers and a set of header name=value pairs.
 * Data is loaded upon construction unless skipped.
 * 
 */

public class URLData
	implements DataContentHandle
{
	/**
	 * Logger for this class.
	 */
	private static final Logger lgr = LogR.getLogger(URLData.class.getName());

	/**
	 * Header of the response indicating that the servlet wants
	 * to set a cookie in the browser
	 */
	private static final String SET_COOKIE_HEADER_KEY = "Set-Cookie"; //$NON-NLS-1$

	/**
	 * Response header indicating the date and time that the resource
	 * named in the request line was last modified (i.e. at the generating 
	 * server)
	 */
	private static final String LAST_MODIFIED_HEADER_KEY = "Last-Modified"; //$NON-NLS-1$

	protected long creationTime;

	protected long lastModified;

	protected String lastModifiedString;

	protected String cookieHeader;

	protected String[] headerNames;

	protected String[] headerValues;

	protected Object contents;

	/**
	 * Default constructor for convenience of subclasses.
	 * 
	 * @see URLData(URLConnection, URLConverter, boolean)
	 */
	public URLData()
	{
		// Every constructor path sets this, so it records when the object was built.
		creationTime = System.currentTimeMillis();
	}

	/**
	 * Construct a table of name/value information setting the cookie header with the
	 * specified url.
	 *
	 * @param   conn       the URLConnection object
	 * @param   converter  used to fetch the url contents
	 * @param   skipData   true to skip retrieval of content
	 * @throws  Exception  if there is a problem communicating with the servlet
	 */
	public URLData(URLConnection conn, URLConverter converter, boolean skipData) throws Exception
	{
		this();

		// URLConnection gives 0 when the date is unknown, and the header string is then left null.
		lastModified = conn.getLastModified();

		if (lastModified > 0)
		{
			lastModifiedString = conn.getHeaderField(LAST_MODIFIED_HEADER_KEY);
		}

		if (lgr.isDebugEnabled())
		{
			lgr.debug("  Last-modified = " + lastModified);
			if (lastModifiedString != null)
				lgr.debug("                  (" + lastModifiedString + ")");
		}

		// Only one Set-Cookie value is kept here; every occurrence also appears in the header
		// arrays.
		cookieHeader = conn.getHeaderField(SET_COOKIE_HEADER_KEY);
		String tmpKey, tmpVal;
		Vector tmpHeaderNames = new Vector();
		Vector tmpHeaderValues = new Vector();

		// We use 1 based indexing, not zero

		for (int i = 1; (tmpKey = conn.getHeaderFieldKey(i)) != null; i++)
		{
			tmpVal = conn.getHeaderField(i);

			tmpHeaderNames.addElement(tmpKey);
			tmpHeaderValues.addElement(tmpVal);

			if (lgr.isDebugEnabled())
			{
				lgr.debug("  Header = " + tmpKey + "  Value = " + tmpVal);
			}
		}

		// headerNames[i] and headerValues[i] always describe the same header.
		int numHeaders = tmpHeaderNames.size();
		headerNames = new String[numHeaders];
		headerValues = new String[numHeaders];

		for (int i = 0; i < numHeaders; i++)
		{
			headerNames[i] = (String) tmpHeaderNames.elementAt(i);
			headerValues[i] = (String) tmpHeaderValues.elementAt(i);
		}

		// Fetch the contents before returning

		if ((! skipData) && (converter != null))
		{
			// contents stays null when skipData is true or no converter is given.
			contents = converter.getContents(conn);
		}
	}

	/**
	 * Creation time for this object (time of fetch).
	 * @return           creation time (as a long)
	 */
	public long getURLDataCreationTime()
	{
		return creationTime;
	}

	/** 
	 * Returns the last modification time of this object.
	 * @return the last modification time of this object.
	 */
	@Override
	public long getLastModified()
	{
		return lastModified;
	}

	/** 
	 * Returns the last modification time string for this object.
	 * @return the last modification time string for this object.
	 */
	public String getLastModifiedString()
	{
		return lastModifiedString;
	}

	/** 
	 * Returns the cookie header for this object.
	 * @return the cookie header for this object.
	 */
	public String getCookieHeader()
	{
		return cookieHeader;
	}

	/** 
	 * Returns the header names for this object.
	 * @return the header names for this object.
	 */
	public String[] getHeaderNames()
	{
		// Returns the stored array itself, so changes made by callers show through.
		return headerNames;
	}

	/** 
	 * Returns the header values for this object.
	 * @return the header values for this object.
	 */
	public String[] getHeaderValues()
	{
		// Shares the stored array in the same way as getHeaderNames.
		return headerValues;
	}

	/** 
	 * Returns the contents for this object.
	 * @return the contents for this object.
	 */
	@Override
	public Object getContents()
	{
		return contents;
	}
} // URLData
