/*
 * Has no entries; lookups fall through via en to the base bundle.
 */
package com.lorlevik.windchill.option.variantspec.speced;

import java.util.ListResourceBundle;

public class speceditorResource_en_GB extends ListResourceBundle
{
  public Object[][] getContents ()
   {
     return new Object[][]
      {
     };
  }
}
