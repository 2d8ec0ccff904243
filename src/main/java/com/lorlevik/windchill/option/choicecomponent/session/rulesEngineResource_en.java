/*
 * Empty English bundle, so every key resolves through its parent bundle.
 */
package com.lorlevik.windchill.option.choicecomponent.session;

import java.util.ListResourceBundle;

public class rulesEngineResource_en extends ListResourceBundle {
	public Object[][] getContents() {
    return contents;
  }
  static final Object[][] contents = {};
}
