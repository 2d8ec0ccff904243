/*
 * Holds the package's lookup of UI text by key, named after the uiResource class, and image
 * properties loaded once at class initialization. A load failure is rethrown as
 * ExceptionInInitializerError, so the class fails to initialize.
 */
package com.lorlevik.ddl.util.ui;

import com.lorlevik.ddl.util.GetPropertiesOfFile;
import com.lorlevik.ddl.util.locale.ResourceHelper;

import java.util.Properties;

class Resources
{
    static final String RESOURCES = uiResource.class.getName();
    static ResourceHelper inst = new ResourceHelper( RESOURCES );

	static final String IMAGES_RESOURCES = "com.lorlevik.ddl.util.ui.uiImagesRB";
    static Properties images;
    
    static
    {
        try
        {
            images = GetPropertiesOfFile.helper.getProperties(IMAGES_RESOURCES);
        }
		catch( Exception ex )
		{
			throw new ExceptionInInitializerError(ex);
		}
	}
}
