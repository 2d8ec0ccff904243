package com.lorlevik.ddl.servlet;

import com.lorlevik.ddl.util.locale.ResourceHelper;

/**
 * Resources wrapper for this package.
 *
 */
public class Resources
{
	/**
	 * Resources for this class.
	 */
	static final String RESOURCES = servletResource.class.getName();

	/**
	 * The resources helper instance.
	 */
	static ResourceHelper inst = new ResourceHelper(RESOURCES);
}
