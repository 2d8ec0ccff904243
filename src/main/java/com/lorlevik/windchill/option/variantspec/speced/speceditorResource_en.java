/*
 * Has no entries, so every lookup falls back to the base bundle.
 */
package com.lorlevik.windchill.option.variantspec.speced;

import java.util.ListResourceBundle;

public class speceditorResource_en extends ListResourceBundle
{
  public Object[][] getContents ()
   {
     return new Object[][]
      {
     };
  }
}
