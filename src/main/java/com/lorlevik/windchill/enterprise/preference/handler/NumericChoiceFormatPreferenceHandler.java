/*
 * Reuses the choice display format checks, with "value" added to the accepted words and its own
 * form field name. Its logger hides the parent's logger, and the parent's methods still use their
 * own.
 */
package com.lorlevik.windchill.enterprise.preference.handler;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class NumericChoiceFormatPreferenceHandler extends ChoiceDisplayFormatPreferenceHandler {

	public static final Logger logger = LogR.getLogger(NumericChoiceFormatPreferenceHandler.class.getName());
	public static final String VALUE = "value";

	@Override
	protected String[] getPreferenceAttributes() {
		return new String[] { "name", "number", "description", NumericChoiceFormatPreferenceHandler.VALUE };
	}

	@Override
	protected String getComponentName() {
		return "PREF_NUMERIC_CHOICE_FORMAT";
	}
}
