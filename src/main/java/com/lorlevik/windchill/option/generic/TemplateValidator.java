/*
 * Decides whether a UI action is enabled or hidden for the object in context. The action is
 * enabled only when the context object is genericizable and GenericHelper reports its master as
 * configurable; otherwise it is hidden. Limited pre-validation forwards to full pre-validation, so
 * both paths give the same answer. A missing context object ends in an unchecked exception rather
 * than a status.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/**
 * Template Validator.<br>
 * <br>
 *
 * Enables actions on configurable objects and hides them on all other objects.<br>
 *
 */
public class TemplateValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR.getLogger(TemplateValidator.class.getName());

	/*
	 * Forwards to the full pre-validation.
	 */
	public UIValidationResultSet performLimitedPreValidation(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria, final Locale locale) throws WTException {

		// Inputs are traced only at trace level, and no limited check is made here before
		// forwarding.
		logger.debug("ENTERING performLimitedPreValidation");
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}
		logger.debug("FORWARDING TO performFullPreValidation()");
		return performFullPreValidation(validationKey, validationCriteria, locale);

	}

	/*
	 * Enables the action when the context object is a configurable genericizable object, hides it otherwise.
	 * @see com.lorlevik.core.ui.validation.DefaultUIComponentValidator#performFullPreValidation(com.lorlevik.core.ui.validation.UIValidationKey, com.lorlevik.core.ui.validation.UIValidationCriteria, java.util.Locale)
	 */
	@Override
	public UIValidationResultSet performFullPreValidation(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria, final Locale locale) throws WTException {

		logger.debug("ENTERING performFullPreValidation");
		// For debugging
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}

		// Each call adds exactly one result to this set, keyed by the incoming validation key and
		// tied to the context reference.
		UIValidationResultSet results = UIValidationResultSet.newInstance();
		// Retrieve the context from the UIValidationCriteria.
		WTReference contextObject = validationCriteria.getContextObject();
		// Without a context object no status can be chosen, so the else branch throws.
		if (contextObject != null) {
			Persistable p = contextObject.getObject();
			// The master is cast to GenericizableMaster before the configurable check, and the
			// check runs only after the instanceof test passes.
			if (p instanceof Genericizable
					&& GenericHelper.isConfigurable((GenericizableMaster) ((Genericizable) p).getMaster())) {
				// enable action
				results.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextObject));
			} 
			else {
				// hide action
				results.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextObject));
			}
		} 
		else {
			// WTRuntimeException is unchecked, so it leaves the method alongside the declared
			// WTException without being wrapped.
			throw new WTRuntimeException("No context object specified in UIValidationCriteria");
		}
		if (logger.isTraceEnabled()) {
			logger.trace("RETURNING " + results.toString());
		}
		return results;

	}

}
