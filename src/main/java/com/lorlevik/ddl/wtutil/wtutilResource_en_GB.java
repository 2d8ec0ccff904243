/*
 * British English bundle with no entries; keys resolve through the parent bundle.
 */
package com.lorlevik.ddl.wtutil;

import java.util.ListResourceBundle;

public class wtutilResource_en_GB extends ListResourceBundle { 
	@Override 
	public Object[][] getContents() { 
		return new Object[][] 
			{ 
			}; 
    }
}
