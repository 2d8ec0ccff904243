package com.lorlevik.ddl.util;

import com.lorlevik.ddl.util.locale.ResourceHelper;

/**
 * Resource 2 class for string resources as and Locale resources.
 */
class Resources2 {

	/**
	 * The bundle name is the class name of util2Resource.
	 */
	static final String RESOURCES= util2Resource.class.getName();

	static ResourceHelper inst= new ResourceHelper(RESOURCES);

} // class Resources2
