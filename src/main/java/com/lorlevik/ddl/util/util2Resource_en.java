/*
 * An empty English bundle, so lookups fall back to the base bundle.
 */
package com.lorlevik.ddl.util;

import java.util.ListResourceBundle;

public class util2Resource_en extends ListResourceBundle {

    public Object[][] getContents() {
        return new Object[0][0];
    }
}
