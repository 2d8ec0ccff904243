/*
 * Holds no British English entries, so lookups fall through to the parent bundles.
 */
package com.lorlevik.windchill.option.choicecomponent;

import java.util.ListResourceBundle;

public class choiceComponentResource_en_GB extends ListResourceBundle {
	
	 @Override
	 public Object[][] getContents()
	  {
	    return new Object[0][0];
	  }
}
