/*
 * Empty US English table; keys resolve from a parent bundle.
 */
package com.lorlevik.ddl.servlet.ptcxslservlet;

import java.util.ListResourceBundle;

public class PTCXSLServletRB_en_US extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		return new Object[][] {};
	}
}
