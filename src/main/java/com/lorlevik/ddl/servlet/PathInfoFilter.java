package com.lorlevik.ddl.servlet;

import javax.servlet.http.HttpServletRequest;

public class PathInfoFilter {
	
	/**
	 * Requires non-null path info. Example: "/C:/dir" becomes "C:/dir"; paths without a colon at
	 * index 2 are returned unchanged.
	 */
	public static String decodeAbsPathInfo(final HttpServletRequest request)
	{
		// We hack by looking for a drive letter and colon in the second and
		// third characters of the path info, and the first char of the getPathInfo()
		// being '/'.  If it looks like we have a drive/colon, then we strip
		// off that leading slash and use the drive/colon prefixed path.
		// Strip of a prefix '/' which means it's an absolute path.
		String pathname = request.getPathInfo();

		if ((pathname.length() > 3) && (pathname.charAt(2) == ':') && (pathname.charAt(0) == '/'))
		{
			pathname = pathname.substring(1);
		}
	
		return pathname;
	}

	/**
	 * Inverse of decodeAbsPathInfo: "C:/dir" becomes "/C:/dir". Adding one char maps the length >
	 * 2 test here onto the length > 3 test there.
	 */
	public static String encodeAbsPathInfo(String pathname)
	{
		//prefix a drive-letter path with '/'
		if((pathname.length() > 2) && (pathname.charAt(1) == ':'))
		{
			pathname = '/' + pathname;
		}
		return pathname;
	}
}
