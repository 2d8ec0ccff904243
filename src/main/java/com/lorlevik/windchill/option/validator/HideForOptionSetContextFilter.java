/*
 * Hides an action when the OCM context resolved by getOcmContextObject refers to an OptionSet or a
 * subclass, and enables it for any other referenced class. Only the referenced class is inspected;
 * the object itself is not fetched.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Hide the action button on OptionSet context
 */
public class HideForOptionSetContextFilter extends AbstractValidationFilter {
	private static final Logger logger = LogR.getLogger(HideForOptionSetContextFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		UIValidationStatus status = UIValidationStatus.ENABLED;
		Class ocmClass = null;
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}
		try {
			WTReference ocmContextObjRef = getOcmContextObject(validationCriteria);
			ocmClass = ocmContextObjRef.getReferencedClass();
			if (OptionSet.class.isAssignableFrom(ocmClass)) {
				status = UIValidationStatus.HIDDEN;
			}
		} catch (WTException e) {
			e.printStackTrace();
		}
		return status;
	}
}
