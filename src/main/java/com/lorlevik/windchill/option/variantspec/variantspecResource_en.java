/*
 * Supplies no entries, so English lookups fall back to the base bundle.
 */
package com.lorlevik.windchill.option.variantspec;

import java.util.ListResourceBundle;

public class variantspecResource_en extends ListResourceBundle {

	public Object[][] getContents() {
		return new Object[0][0];
	}
}
