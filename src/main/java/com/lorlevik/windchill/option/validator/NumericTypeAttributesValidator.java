/*
 * Runs limited pre-validation that hides an action when the context object is a Choice or Option
 * whose data type is STRING. Other data types, and context objects of any other type, keep
 * ENABLED. performLimitedPreValidation fetches the context object and maps it through
 * validateForNumericType. It wraps that status in a single result tied to the key and the context
 * reference.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validation filter that hides an action for a String type Choice/Option from Choices/Options table in a client UI (contextual,
 * collection or table), leaving it enabled for other types.
 * 
 */

public class NumericTypeAttributesValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR
	.getLogger(NumericTypeAttributesValidator.class.getName());

	public UIValidationResultSet performLimitedPreValidation(
			UIValidationKey validationKey, UIValidationCriteria validationcriteria, Locale locale)
					throws WTException {
		if (logger.isDebugEnabled()) {
			logger.debug("ENTERING NumericTypeAttributesValidator.performLimitedPreValidation");
			logger.debug("validationKey -> " + validationKey);
			logger.debug("validationCriteria -> " +validationcriteria);
		}
		UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
		WTReference object = validationcriteria.getContextObject();
		// The status depends only on the fetched context object; the validation key does not
		// affect it.
		UIValidationStatus status = validateForNumericType(object.getObject());
		// The result records the context reference along with the key and status, and it is the
		// only entry in the returned set.
		UIValidationResult result = UIValidationResult.newInstance(validationKey, status, object);
		resultSet.addResult(result);
		
		if (logger.isDebugEnabled()) {
			logger.debug("RETURNING " + resultSet);
			logger.debug("EXITING NumericTypeAttributesValidator.performLimitedPreValidation");	
		}
		return resultSet;
	}

	/**
	 * Choice is tested before Option, and each reads its own data type. For example, a Choice of
	 * type STRING gives HIDDEN, a NUMERIC Choice gives ENABLED, and a part or a null object gives
	 * ENABLED because neither instanceof test matches.
	 */
	private UIValidationStatus validateForNumericType(Persistable persist) {
		UIValidationStatus returnVal = UIValidationStatus.ENABLED;
		if (persist instanceof Choice) {
			Choice choice = (Choice)persist;
			OptionDataType optionType = choice.getOptionDataType();
			if (optionType.equals(OptionDataType.STRING)) {
				returnVal = UIValidationStatus.HIDDEN;
			}
		} else if (persist instanceof Option) {
			Option option = (Option)persist;
			OptionDataType optionType = option.getOptionDataType();
			if (optionType.equals(OptionDataType.STRING)) {
				returnVal = UIValidationStatus.HIDDEN;
			}
		}
		return returnVal;
	}

}
