/*
 * US English bundle with no entries, so lookups fall through to the parent.
 */
package com.lorlevik.ddl.servlet;

import java.util.ListResourceBundle;

public class HttpResponseExceptionRB_en_US extends ListResourceBundle {
    @Override
	public Object[][] getContents() {
        return new Object[][]{};
    }
}
