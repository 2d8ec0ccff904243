/*
 * Empty bundle, so English lookups fall through to ioResource's entries.
 */
package com.lorlevik.ddl.util.io;

import java.util.ListResourceBundle;

public class ioResource_en extends ListResourceBundle {

  @Override
  public Object[][] getContents() {
    return new Object[][] {};
  }

}
