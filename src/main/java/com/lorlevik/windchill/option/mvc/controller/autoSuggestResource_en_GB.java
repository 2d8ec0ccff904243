/*
 * Gives a British English bundle with no entries, so every key falls back to the parent bundles.
 */
package com.lorlevik.windchill.option.mvc.controller;

import java.util.ListResourceBundle;

public class autoSuggestResource_en_GB extends ListResourceBundle{

	@Override
	public Object[][] getContents() {
		Object[][] contents = new Object[0][0]; 
		return contents;
		
	}

}
