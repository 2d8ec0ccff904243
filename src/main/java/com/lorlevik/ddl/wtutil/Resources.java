/*
 * Holds one shared ResourceHelper built on the wtutilResource bundle name, for this package's
 * messages.
 */
package com.lorlevik.ddl.wtutil;

import com.lorlevik.ddl.util.locale.ResourceHelper;

class Resources {
    final static String RESOURCES = wtutilResource.class.getName();
    static ResourceHelper inst = new ResourceHelper(RESOURCES);
}
