package com.lorlevik.wpcfg.variants;

import com.lorlevik.ddl.util.locale.ResourceHelper;

/**
 * Package-wide variants resource bundle name and one shared helper built from it.
 */
public class Resources {
	static final String RESOURCES = variantsResource.class.getName();
	public static ResourceHelper inst = new ResourceHelper(RESOURCES);
}
