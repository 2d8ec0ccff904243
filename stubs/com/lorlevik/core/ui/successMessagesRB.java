// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** Confirmation texts. */
public final class successMessagesRB extends WTListResourceBundle {

    @RBEntry("Your changes have been saved.")
    public static final String SAVE_VIEW_CONFIRMATION_MSG = "SAVE_VIEW_CONFIRMATION_MSG";
}
