/*
 * Answers a GET by writing the file names of one directory under the wt.home installation
 * directory, one name per line, with a text/html content type. The query string "images" lists
 * codebase/netmarkets/images; any other query, including none, lists codebase/netmarkets/html, and
 * "helps" also prefixes each name with "html/". Errors from the listing reach the container as a
 * ServletException.
 */
package com.lorlevik.ddl.servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wt.util.WTProperties;

public class GetImagesHelpsURLList extends HttpServlet
{


	public void doGet( HttpServletRequest request, HttpServletResponse response )
	throws ServletException, IOException
	{
		response.setContentType ("text/html");

		PrintWriter out = response.getWriter();

		String requestString = request.getQueryString();
		try
		{
			String[] names = getDirectoryListing( requestString );
			for ( int i =0; i < names.length; i++ )
				out.println( names[i] );
		}
		catch (Exception e )
		{
			throw new ServletException( e );
		}

	}


	private String[] getDirectoryListing( String requestString )
	throws IOException, Exception
	{
		String wtHome = getInstallationDirPath();
		String relDir;
		// The query string is compared whole, so "images&x=1" selects the html directory.
		if ( "images".equals( requestString ) )
			relDir = "/codebase/netmarkets/images";
		else
			relDir = "/codebase/netmarkets/html";
		String fullPath = wtHome + relDir;
		File directory = new File( fullPath );
		String[] names = directory.list();
		// If we're listing out help files, we must alter
		//  the list so links will work...prefix them with "html/".
		if ( "helps".equals( requestString ) )
		{
			// The prefix makes each name a path relative to the netmarkets directory.
			for ( int i =0; i < names.length; i++ )
				names[i] = "html/" + names[i];
		}

		return names;
	}

	private String getInstallationDirPath()
	throws IOException, Exception
	{
		// Throws when wt.home is not set; doGet wraps this in a ServletException.
		String wtInst =
				WTProperties.getLocalProperties().getProperty( "wt.home" );

		if ( wtInst == null )
			throw new Exception( "Please specify the installation directory property in wt.properties" );

		return wtInst;
	}

}
