/*
 * Enables a choice-effectivity action only when the OCM context object is an OptionSet that
 * supports effectivity on option choices and is the latest iteration. The OCM context object is
 * resolved by the inherited getOcmContextObject, which falls back to the page object. Every other
 * case returns HIDDEN.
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

public class ChoiceEffectivityActionFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(ChoiceEffectivityActionFilter.class.getName());
	
	/**
	 * (non-Javadoc)
	 *
	 * @see com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter#preValidateAction(com.lorlevik.core.ui.validation.UIValidationKey, com.lorlevik.core.ui.validation.UIValidationCriteria)
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		
		if (logger.isTraceEnabled()) {
		    logger.trace("  validationKey -> " + key);
			logger.trace("  validationCriteria -> " + criteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}
		
		try {
			final WTReference objectRef = getOcmContextObject(criteria);
			final Class<?> clazz = objectRef.getReferencedClass();
			if (OptionSet.class.isAssignableFrom(clazz)) {
				// Check to see that the option set supports choice effectivity and is at the latest iteration
				final OptionSet optSet = (OptionSet)objectRef.getObject();
				// Both conditions must hold. For example, an older iteration of a set that
				// supports choice effectivity stays HIDDEN.
				if (optSet.isSupportEffectivityOnOptionChoices() && optSet.isLatestIteration()) {
					status = UIValidationStatus.ENABLED;
				}
			}
		} catch (WTException wte) {
			// ENABLED is set only as the last step of the try, so any WTException here results in
			// HIDDEN.
			wte.printStackTrace();
		}
		return status;
	}
}
