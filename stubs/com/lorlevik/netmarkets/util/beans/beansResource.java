// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** Texts of the UI beans. */
public final class beansResource extends WTListResourceBundle {

    @RBEntry("Add partially failed")
    public static final String ADD_ACTION_PARTIALLY_FAILED = "Add_Action_Partially_Failed";

    @RBEntry("These objects could not be added:")
    public static final String ADD_ACTION_PARTIALLY_FAILED_MSG1 = "Add_Action_Partially_Failed_Msg1";

    @RBEntry("Remove partially failed")
    public static final String REMOVE_ACTION_PARTIALLY_FAILED = "Remove_Action_Partially_Failed";

    @RBEntry("These objects could not be removed:")
    public static final String REMOVE_ACTION_PARTIALLY_FAILED_MSG1 = "Remove_Action_Partially_Failed_Msg1";
}
