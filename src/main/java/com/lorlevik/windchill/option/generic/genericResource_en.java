/*
 * Supplies an English bundle with no entries, so every lookup falls back to the parent bundle.
 */
package com.lorlevik.windchill.option.generic;

import java.util.ListResourceBundle;

public class genericResource_en extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		return new Object[0][0];
	}
}
