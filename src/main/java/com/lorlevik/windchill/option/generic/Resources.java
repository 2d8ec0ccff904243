/*
 * Holds this package's resource bundle name and one shared ResourceHelper built from it.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.ddl.util.locale.ResourceHelper;

class Resources {
	static final String RESOURCES = genericResource.class.getName();
	static ResourceHelper inst = new ResourceHelper(RESOURCES);

}
