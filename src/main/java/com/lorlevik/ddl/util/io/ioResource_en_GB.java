/*
 * Empty bundle; lookups fall through to ioResource_en, then ioResource.
 */
package com.lorlevik.ddl.util.io;

import java.util.ListResourceBundle;

public class ioResource_en_GB extends ListResourceBundle {

  @Override
  public Object[][] getContents() {
    return new Object[][] {};
  }

}
