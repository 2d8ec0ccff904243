/*
 * Holds the rules engine's user-facing messages and labels as a list resource bundle. Each
 * constant's value is its own key name, and its RBEntry holds the text. Numbered placeholders such
 * as {0} and {1} are filled in at format time. Where both appear, the selection text comes first
 * and the rule list second.
 */
package com.lorlevik.windchill.option.choicecomponent.session;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Message file that hold all the choice resources for option validator for the
 * rule engine.
 * 
 */
@RBUUID("com.lorlevik.windchill.option.choicecomponent.session.rulesEngineResource")
public class rulesEngineResource extends WTListResourceBundle
{
	/* ERROR MESSAGES */

	@RBEntry("Choice {0} not found")
	public static final String CHOICE_NOTFOUND = "CHOICE_NOTFOUND";

	/**
	 * {0} takes the choice that cannot be updated.
	 */
	@RBEntry("Cannot update disabled Choice {0}")
	public static final String CHOICE_UPDATEERROR = "CHOICE_UPDATEERROR";

	@RBEntry("Your choice selection of [ {0} ] is in conflict with the following rules: [ {1} ]. ")
	public static final String RULE_CONFLICT_ERRORMSG = "RULE_CONFLICT_ERRORMSG";

	/**
	 * Same as the previous message but without the rule list placeholder, so only {0} is filled.
	 */
	@RBEntry("Your choice selection of [ {0} ] is in conflict with one or more rules. ")
	public static final String RULE_CONFLICT_NORULESERRORMSG = "RULE_CONFLICT_NORULESERRORMSG";

	@RBEntry("Your effectivity selection of [ {0} ] is in conflict with the following rules: [ {1} ]. ")
	public static final String EFF_RULE_CONFLICT_ERRORMSG = "EFF_RULE_CONFLICT_ERRORMSG";

	/**
	 * The effectivity counterpart, again without the rule list placeholder.
	 */
	@RBEntry("Your effectivity selection of [ {0} ] is in conflict with one or more rules. ")
	public static final String EFF_RULE_CONFLICT_NORULESERRORMSG = "EFF_RULE_CONFLICT_NORULESERRORMSG";

	/**
	 * {0} takes the list of rules that ran for the selection.
	 */
	@RBEntry("For diagnostic purposes, you can reference the following rules which were executed as the result of your choice selection: [ {0} ].")
	public static final String RULES_EXECUTED_ERRORMSG = "RULES_EXECUTED_ERRORMSG";

	@RBEntry("There are one or more options that require you to select a choice. ")
	public static final String REQUIRED_OPTION_ERRORMSG = "REQUIRED_OPTION_ERRORMSG";

	@RBEntry("There are one or more choice rules that require you to select a choice.")
	public static final String REQUIRED_RULE_ERRORMSG = "REQUIRED_RULE_ERRORMSG";


	/* Labels */

	@RBEntry("Rule ")
	public static final String RULE_LABEL = "RULE_LABEL";
	
	/**
	 * Label texts keep their own spacing and punctuation, such as the trailing space in "Rule "
	 * and the colon here.
	 */
	@RBEntry("Choices :")
	public static final String CHOICES_LABEL = "CHOICES_LABEL";
	
	@RBEntry("or")
	public static final String OR_LABEL = "OR_LABEL";
	
	@RBEntry("requires")
	public static final String REQUIRES_LABEL = "REQUIRES_LABEL";
	
	/**
	 * This text has no placeholder, so it needs no arguments when formatted.
	 */
	@RBEntry("Error encountered while connecting to the rules engine. Please contact Administrator")
	public static final String MAX_ATTEMPTS_MSG = "MAX_ATTEMPTS_MSG";
}
