// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** Texts of the UI components. */
public final class componentRB extends WTListResourceBundle {

    @RBEntry("Actions")
    public static final String ACTIONS = "ACTIONS";

    @RBEntry("Iteration")
    public static final String ITERATION = "ITERATION";

    @RBEntry("Attributes")
    public static final String ATTRIBUTES_TABLE_HEADER = "ATTRIBUTES_TABLE_HEADER";

    @RBEntry("yyyy-MM-dd")
    public static final String STANDARD_DATE_DISPLAY_FORMAT = "STANDARD_DATE_DISPLAY_FORMAT";

    @RBEntry("yyyy-MM-dd")
    public static final String CALENDAR_PARSE_DATE = "CALENDAR_PARSE_DATE";

    @RBEntry("Y-m-d")
    public static final String EXT_DATEENTRY_FORMAT = "EXT_DATEENTRY_FORMAT";
}
