/*
 * Resource bundle of two messages; each constant is a lookup key, and its annotation gives the
 * default text with {0} as the argument placeholder.
 */
package com.lorlevik.ddl.util;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.ddl.util.util2Resource")
public final class util2Resource extends WTListResourceBundle {

    @RBEntry("Locale Specific property File {0} Not found.")
    public static final String PROPERTYFILE_ERRORMSG = "0";

    @RBEntry("Class '{0}' was not found.")
    public static final String CLASS_NOT_FOUND = "1";
}
