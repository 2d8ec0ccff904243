/*
 * Empty British English bundle, so lookups fall back through the parent bundles to
 * variantResource.
 */
package com.lorlevik.windchill.option.variant;

import java.util.ListResourceBundle;

/**
 * English gets the default
 * 
 *
 */
public class variantResource_en_GB extends ListResourceBundle {
	@Override
	public Object[][] getContents() {
		return new Object[][] {};
	}
}
