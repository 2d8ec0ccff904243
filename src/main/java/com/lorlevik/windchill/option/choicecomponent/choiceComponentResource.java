/*
 * Declares the localizable strings of the choice component: each constant is a lookup key, and its
 * RBEntry annotation gives the default text, served through a WTListResourceBundle registered
 * under the RBUUID name. Some values are file names or a hotkey letter rather than display text.
 */
package com.lorlevik.windchill.option.choicecomponent;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.windchill.option.choicecomponent.choiceComponentResource")
public class choiceComponentResource extends WTListResourceBundle {
	
	@RBEntry("Choice Name")
	public static final String LBL_CHOICENAME = "LBL_CHOICENAME";
	
	@RBEntry("Option Name")
	public static final String LBL_OPTIONNAME = "LBL_OPTIONNAME";
	
	@RBEntry("Group")
	public static final String LBL_GROUP = "LBL_GROUP";
	
	@RBEntry("Description")
	public static final String LBL_DESC = "LBL_DESC";
	
	@RBEntry("All")
	public static final String TABLEVIEWNAME_ALL = "TABLEVIEWNAME_ALL";
	
	@RBEntry("Choices")	
	public static final String TABLEVIEWNAME_DESC= "TABLEVIEWNAME_DESC";
	
	@RBEntry("Exclude")
	public static final String LBL_EXCLUDE= "LBL_EXCLUDE";
	
	/**
	 * {0} is replaced by the first argument when the message is formatted, such as an item count.
	 */
	@RBEntry("{0} Items")
	public static final String ITEM_COUNT_MSG= "ITEM_COUNT_MSG";
	
	/**
	 * The title, description and tooltip of the clear action all show the same text.
	 */
	@RBEntry("Clear")
	public static final String CHOICECOMP_CLEARALL_TITLE= "choiceComponent.clearAll.title";
	
	@RBEntry("Clear")
	public static final String CHOICECOMP_CLEARALL_DESC= "choiceComponent.clearAll.description";
	
	@RBEntry("Clear")
	public static final String CHOICECOMP_CLEARALL_TOOLTIP= "choiceComponent.clearAll.tooltip";
	
	/**
	 * The value is an icon file name, not text shown to the user.
	 */
	@RBEntry("clear_16x16.gif")
	public static final String CHOICECOMP_CLEARALL_ICON= "choiceComponent.clearAll.icon";
	
	  /**
	   * The underlined C pairs with the "c" hotkey entry that follows.
	   */
	  @RBEntry("<u class='mnemonic'>C</u>lose")
	  public static final String previewCloseBtn = "choiceComponent.closeBtn.description";
	  
	  @RBEntry("c")
	  @RBPseudo(false)
	  public static final String previewCloseBtnHotKey = "choiceComponent.closeBtn.hotkey";
	  
	  @RBEntry("Error Message")
	 public static final String ERRORWINDOW_TITLE = "ERRORWINDOW_TITLE";
	  
	  @RBEntry("Select Choices")
	  public static final String CHOICECOMP_SELECT_CHOICES_TOOLTIP = "choiceComponent.selectChoices.tooltip";

	  @RBEntry("multi_update.gif")
	  @RBPseudo(false)
	  public static final String CHOICECOMP_SELECT_CHOICES_ICON = "choiceComponent.selectChoices.icon";
}
