// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** General texts of the UI. */
public final class utilResource extends WTListResourceBundle {

    @RBEntry("Are you sure you want to delete the selected objects?")
    public static final String CONFIRM_DELETE = "18";

    @RBEntry("Select at least one object.")
    public static final String SELECT_OBJECT = "43";

    @RBEntry("No object is selected.")
    public static final String NO_OBJECT_SELECTED = "NO_OBJECT_SELECTED";

    @RBEntry("{0} object(s) copied to the clipboard.")
    public static final String COPY_SUCCESS_MSG = "COPY_SUCCESS_MSG";
}
