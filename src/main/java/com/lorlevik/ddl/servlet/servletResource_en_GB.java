/*
 * Empty British English table; keys resolve from a parent bundle.
 */
package com.lorlevik.ddl.servlet;

import java.util.ListResourceBundle;

public class servletResource_en_GB extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		return new Object[0][0];
	}
}
