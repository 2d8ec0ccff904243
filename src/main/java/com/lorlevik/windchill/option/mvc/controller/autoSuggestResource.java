/*
 * Defines a resource bundle whose string constants act as lookup keys for English labels and two
 * messages. Each constant's value equals its field name, so code can pass the field and the key it
 * looks up is the same text.
 */
package com.lorlevik.windchill.option.mvc.controller;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.windchill.option.mvc.controller.autoSuggestResource")
public class autoSuggestResource extends WTListResourceBundle {
	  @RBEntry("Name")
	   public static final String LBL_NAME = "LBL_NAME";
	  @RBEntry("Option Name")
	   public static final String LBL_OPTIONNAME = "LBL_OPTIONNAME";
	  @RBEntry("Container")
	   public static final String LBL_CONTAINER = "LBL_CONTAINER";
	  @RBEntry("Validate expression")
	   public static final String LBL_VALIDATE = "LBL_VALIDATE";
	  @RBEntry("Condition")
	   public static final String LBL_CONDITION = "LBL_CONDITION";
	  @RBEntry("Action")
	   public static final String LBL_ACTION = "LBL_ACTION";
	  /**
	   * The {0} placeholder takes the item text when the message is formatted, for example "Item
	   * "abc" not found"; the next message uses the same placeholder.
	   */
	  @RBEntry("Item \"{0}\" not found")
	   public static final String MSG_NOTFOUND = "MSG_NOTFOUND";
	  @RBEntry("more than one item found for \"{0}\"")
	   public static final String MSG_MORETHAN_ONEFOUND = "MSG_MORETHAN_ONEFOUND";

}
