// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.part;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** Texts of the part pages. */
public final class partResource extends WTListResourceBundle {

    @RBEntry("Created")
    public static final String CREATED_LABEL = "CREATED_LABEL";
}
