/*
 * Shows or hides an action based only on the static VariantsHelper.isBackgroundValidateEnabled
 * flag: ENABLED when it is set, HIDDEN otherwise. The context object's type is never examined,
 * only that a reference exists. Limited pre-validation delegates to the full check, so both return
 * the same single result.
 */
package com.lorlevik.windchill.option.variant;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.variants.VariantsHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTRuntimeException;

public class VariantStatusValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR.getLogger(VariantStatusValidator.class.getName());

	public UIValidationResultSet performLimitedPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
			Locale locale) throws WTException {

		UIValidationResultSet result = performFullPreValidation(validationKey, validationCriteria, locale);

		return result;
	}

	@Override
	public UIValidationResultSet performFullPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
			Locale locale) throws WTException {

		logger.debug("ENTERING performFullPreValidation");

		if (logger.isTraceEnabled()) {
			logger.trace("  validtionKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria.toString());
		}

		UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
		WTReference contextObjRef = validationCriteria.getContextObject();

		// A null context reference throws before the flag is read, so no result is produced even
		// when the flag is on.
		if (contextObjRef == null) {
			throw new WTRuntimeException("No context object specified in UIValidationCriteria");
		}

		// The flag is read on every call, so each validation reflects its current value.
		if (VariantsHelper.isBackgroundValidateEnabled) {
			resultSet.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextObjRef));
		} else {
			resultSet.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextObjRef));
		}


		if (logger.isTraceEnabled()) logger.trace("RETURNING " + resultSet.toString());

		logger.debug("EXITING performFullPreValidation");
		return resultSet;
	}

}
