/*
 * Holds the string names of request parameters and the marker values shared by option web UI code,
 * covering the assigned expression, its mode, checkout initiation and mode toggling.
 */
package com.lorlevik.windchill.option;

/**
 * Contains constants for Options framework related to web UI
 */

public class OptionClientConstants {

	public static final String ASSIGNED_EXPRESSION_PARAMNAME = "hdnAssignedExpression";

	public static final String IND_ASSIGNED_EXPRESSION_MODE_PARAMNAME = "indAssignedExpMode";

	public static final String EXPRESSION_NOT_EXIST = "EXPRESSION_NOT_EXIST";

	public static final String INITIATED_CHECKOUT_PARAMNAME = "initiatedCheckOut";
	
	public static final String EXPRESSION_MODE_TOGGLED = "expressionModeToggled";
}
