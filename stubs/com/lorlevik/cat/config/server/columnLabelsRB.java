// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.cat.config.server;

import wt.util.resource.RBEntry;
import wt.util.resource.WTListResourceBundle;

/** Column labels of the structure client. */
public final class columnLabelsRB extends WTListResourceBundle {

    @RBEntry("Object Type")
    public static final String OBJECT_TYPE = "OBJECT_TYPE";
}
