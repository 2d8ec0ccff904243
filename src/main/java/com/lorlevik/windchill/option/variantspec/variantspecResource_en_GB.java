/*
 * Contributes no entries; lookups fall back to the English, then base, bundle.
 */
package com.lorlevik.windchill.option.variantspec;

import java.util.ListResourceBundle;

public class variantspecResource_en_GB extends ListResourceBundle {

	public Object[][] getContents() {
		return new Object[0][0];
	}
}
