/*
 * Declares the keys of the UI strings. Each constant holds the lookup key, and its RBEntry
 * annotation holds the default text for that key. RBUUID names the bundle. SelectorPanel fetches
 * its button tooltips through Resources.inst.get with the selectBtnTip and unselectBtnTip keys.
 */
package com.lorlevik.ddl.util.ui;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Resource bundle with the keys and default texts of the UI strings.
 */
@RBUUID("com.lorlevik.ddl.util.ui.uiResource")
public final class uiResource extends WTListResourceBundle {
	@RBEntry("...")
	public static final String			 ETC							= "etc";
	
	@RBEntry("Error")
	public static final String			 ERROR_DIALOG_TITLE				= "errorDialogTitle";
	
	@RBEntry("Information")
	public static final String			 INFO_DIALOG_TITLE				= "infoDialogTitle";
	
	@RBEntry("Confirm")
	public static final String			 CONFIRM_DIALOG_TITLE			= "confirmDialogTitle";
	
	@RBEntry("Input")
	public static final String			 INPUT_DIALOG_TITLE				= "inputDialogTitle";
	
	/**
	 * The embedded \n breaks the message into two lines of text.
	 */
	@RBEntry("Applet window has to be open to view help.\nPlease restart the application and try again.")
	public static final String			 INVALID_APPLET_ERROR_MSG		= "invalidAppletErrorMsg";
	
	/**
	 * {0} is a positional argument, replaced by the value passed when the message is formatted.
	 */
	@RBEntry("Error trying to load image {0}")
	public static final String			 LOAD_IMAGE_ERROR				= "loadImageError";
	
	/**
	 * Key strings must match the lookups exactly, so renaming a value here breaks callers that
	 * pass the literal key.
	 */
	@RBEntry("Select")
	public static final String			 SELECT_BTN_TIP					= "selectBtnTip";
	
	@RBEntry("Unselect")
	public static final String			 UNSELECT_BTN_TIP				= "unselectBtnTip";
	
	@RBEntry("Move selected rows up")
	public static final String			 MOVE_UP_BTN_TIP				= "moveUpBtnTip";
	
	@RBEntry("Move selected rows down")
	public static final String			 MOVE_DOWN_BTN_TIP				= "moveDownBtnTip";
	
	/**
	 * The option keys are the upper-case constant names themselves, unlike the camel-case keys
	 * above.
	 */
	@RBEntry("Yes")
	public static final String			 YES_OPTION						= "YES_OPTION";
	
	@RBEntry("Yes to All")
	public static final String			 YESTOALL_OPTION				= "YESTOALL_OPTION";
	
	@RBEntry("No")
	public static final String			 NO_OPTION						= "NO_OPTION";
	
	@RBEntry("OK")
	public static final String			 OK_OPTION						= "OK_OPTION";
	
	@RBEntry("Apply")
	public static final String			 APPLY_OPTION					= "APPLY_OPTION";
	
	@RBEntry("Cancel")
	public static final String			 CANCEL_OPTION					= "CANCEL_OPTION";
	
	@RBEntry("Help")
	public static final String			 HELP_OPTION					= "HELP_OPTION";
}
