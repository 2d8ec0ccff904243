/*
 * Empty British English bundle, so lookups fall through to the parent bundles.
 */
package com.lorlevik.windchill.option.choicecomponent.session;

import java.util.ListResourceBundle;

public class rulesEngineResource_en_GB extends ListResourceBundle {
	public Object[][] getContents() {
    return contents;
  }
  static final Object[][] contents = {};
}
