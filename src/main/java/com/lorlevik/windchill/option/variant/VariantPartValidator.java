/*
 * Decides whether variant-part actions are shown for a context object. Only WTParts whose generic
 * type is VARIANT or STANDARD pass on to the superclass's validation; every other object,
 * non-parts included, gets a HIDDEN result. The action with component ID variantspecsofvariant is
 * also hidden for STANDARD parts, leaving it for VARIANT parts only. Limited pre-validation runs
 * the full check, so both entry points give the same answer.
 */
package com.lorlevik.windchill.option.variant;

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
import wt.generic.GenericType;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTRuntimeException;

public class VariantPartValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR.getLogger(VariantPartValidator.class.getName());

	public UIValidationResultSet performLimitedPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
			Locale locale) throws WTException {

		UIValidationResultSet result = performFullPreValidation(validationKey, validationCriteria, locale);

		return result;
	}

	@Override
	public UIValidationResultSet performFullPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
			Locale locale) throws WTException {

		logger.debug("ENTERING VariantPartValidator.performFullPreValidation");

		if (logger.isTraceEnabled()) {
			logger.trace("  validtionKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}

		UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
		WTReference contextObjRef = validationCriteria.getContextObject();

		// A missing context reference is a runtime error rather than a HIDDEN result, since there
		// is no object to judge.
		if (contextObjRef == null) {
			throw new WTRuntimeException("No context object specified in UIValidationCriteria");
		}

		Persistable obj = contextObjRef.getObject();

		if (obj instanceof WTPart
				&& (((WTPart)obj).getGenericType().equals(GenericType.VARIANT) || ((WTPart)obj).getGenericType().equals(GenericType.STANDARD))) {

			// Only show the variantSpecsofVariant action on variant parts
			if ("variantspecsofvariant".equalsIgnoreCase(validationKey.getComponentID())) {
				// The component ID match ignores case; for VARIANT parts this check falls through
				// to the superclass.
				if (GenericType.STANDARD.equals(((WTPart)obj).getGenericType())) {
					resultSet.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextObjRef));
					if (logger.isTraceEnabled()) logger.trace("RETURNING " + resultSet);
					logger.debug("EXITING VariantPartValidator.performFullPreValidation");
					return resultSet;
				}
			}

			// for variant and standard parts the super class
			// does the generic validation
			logger.debug("Call super.performFullPreValidation and exit from ViewValidator.performFullPreValidation");
			// From here the outcome rests on DefaultUIComponentValidator's own rules.
			return super.performFullPreValidation(validationKey, validationCriteria, locale);

		} else {
			// Non-parts and parts of any other generic type end here.
			resultSet.addResult(UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextObjRef));
			if (logger.isTraceEnabled()) logger.trace("RETURNING " + resultSet);
			logger.debug("EXITING VariantPartValidator.performFullPreValidation");
			return resultSet;
		}
	}

}
