package com.lorlevik.ddl.util.io;

import com.lorlevik.ddl.util.locale.ResourceHelper;

/**
 * Package resources.
 */
class Resources
{
	/**
	 * The resources for this package.
	 */
	static final String RESOURCES = ioResource.class.getName();

	/**
	 * The resource helper instance for this package.
	 */
	static ResourceHelper inst = new ResourceHelper( RESOURCES );
}
