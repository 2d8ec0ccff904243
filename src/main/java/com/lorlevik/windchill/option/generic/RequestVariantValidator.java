/*
 * Shows an action only when the context is a WTPart whose master is configurable and not
 * collapsible. Full validation simply delegates to limited validation. The single result starts
 * HIDDEN and is switched to ENABLED in place.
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

import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.util.WTException;

public class RequestVariantValidator extends DefaultUIComponentValidator {

	private static final Logger log = LogR.getLogger(RequestVariantValidator.class.getName());
	
	@Override
	public UIValidationResultSet performFullPreValidation(UIValidationKey key, UIValidationCriteria criteria,
			Locale locale) throws WTException {
		log.debug("Entering RequestVariantValidator.performFullPreValidation()");
		return performLimitedPreValidation(key, criteria, locale);
	}

	@Override
	public UIValidationResultSet performLimitedPreValidation(UIValidationKey key, UIValidationCriteria criteria,
			Locale locale) throws WTException {
		log.debug("Entering RequestVariantValidator.performLimitedPreValidation()");
		if (log.isTraceEnabled()){
			log.trace("validationKey -> " + key);
			log.trace("validationCriteria -> " + criteria.toString());
		}
		// The result goes into the set before the decision. setStatus later changes the same
		// object, so the returned set reflects it.
		UIValidationResult validationResult = UIValidationResult.newInstance(key, UIValidationStatus.HIDDEN);
		UIValidationResultSet validationResultSet = UIValidationResultSet.newInstance(validationResult);
		
		WTReference ref = criteria.getContextObject();
		Class contextClass = ref.getReferencedClass();
		// Contexts that are not parts (documents, for example) keep the HIDDEN status.
		if (WTPart.class.isAssignableFrom(contextClass)) {
			WTPart part = (WTPart) ref.getObject();
			if (log.isTraceEnabled()){
				log.trace("Context object is WTPart --> " + part);
			}
			WTPartMaster master = part.getMaster();
			// Both tests must pass: for example, a configurable part whose master is collapsible
			// stays hidden.
			if (GenericHelper.isConfigurable(master)) {
				if (!master.isCollapsible()) {
					log.trace("WTPart is configurable and not collapsible.");
					validationResult.setStatus(UIValidationStatus.ENABLED);
				}
			}
		}
		
		log.debug("Exiting RequestVariantValidator.performLimitedPreValidation()");
		return validationResultSet;
	}

}
