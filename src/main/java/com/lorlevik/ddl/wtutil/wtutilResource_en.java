/*
 * English bundle with no entries; every key resolves through the parent bundle.
 */
package com.lorlevik.ddl.wtutil;

import java.util.ListResourceBundle;

public class wtutilResource_en extends ListResourceBundle { 
	@Override 
	public Object[][] getContents() { 
		return new Object[][] 
			{ 
			}; 
    }
}
