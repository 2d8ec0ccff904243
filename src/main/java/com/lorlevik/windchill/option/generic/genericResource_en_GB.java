/*
 * Supplies a British English bundle with no entries, so lookups fall back to parent bundles.
 */
package com.lorlevik.windchill.option.generic;

import java.util.ListResourceBundle;

public class genericResource_en_GB extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		return new Object[0][0];
	}
}
