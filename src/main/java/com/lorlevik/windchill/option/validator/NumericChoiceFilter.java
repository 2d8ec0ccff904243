/*
 * Hides Option Catalog row actions on numeric options or choices from users outside the Platform
 * Structures group. The data type is read from the Option or Choice context object, and the group
 * check runs only for numeric rows. Every other row type and every other user keeps ENABLED.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.WTReference;
import wt.log4j.LogR;

/**
 * Validation Filter helper that conditionally enables/hides Option Catalog table actions based on the Context Object type
 *
 */
public class NumericChoiceFilter extends DefaultSimpleValidationFilter {
	
	private static final Logger logger = LogR.getLogger(NumericChoiceFilter.class.getName());
	
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		UIValidationStatus status = UIValidationStatus.ENABLED;
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " +validationCriteria.toString());
			logger.trace("  UIValidationStatus status -> " +status);
		}
		try {
			WTReference contextObj = validationCriteria.getContextObject();
			// The referenced class picks the branch before the object is fetched. Contexts that
			// are neither Option nor Choice keep numericChoice false and stay enabled.
			Class clazz = contextObj.getReferencedClass();
			boolean numericChoice = false;
			
			if (Option.class.isAssignableFrom(clazz)){
				Option option = (Option)contextObj.getObject();
				OptionDataType optionDataType = option.getOptionDataType();
				// Only NUMERIC marks the row. Any other data type leaves the action enabled for
				// everyone.
				if (optionDataType.equals(OptionDataType.NUMERIC)) numericChoice = true;
			} else if (Choice.class.isAssignableFrom(clazz)) {
				Choice choice = (Choice)contextObj.getObject();
				OptionDataType optionDataType = choice.getOptionDataType();
				if (optionDataType.equals(OptionDataType.NUMERIC)) numericChoice = true;
			}
			
			//
			// Numeric option/choice value rows can only be acted upon by a Platform Structures
			// user.  if non PS user then hide action.
			if (numericChoice) {
				// The group lookup runs only for numeric rows, so other rows never depend on it.
				boolean isPSUser = PlatformStructuresFacade.isPlatformStructuresUser();
				if (!isPSUser) status = UIValidationStatus.HIDDEN;
			}
		} catch(Exception e) {e.printStackTrace();}
		
		// HIDDEN is only assigned as the last step of the try block, so any exception, including
		// one from the group lookup, returns ENABLED.
		return status;
	}
}
