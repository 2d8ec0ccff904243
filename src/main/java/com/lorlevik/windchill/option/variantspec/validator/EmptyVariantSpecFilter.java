/*
 * Disables an action when its context object is a variant specification that DocHelper reports as
 * empty, and leaves it enabled in every other case. It does not call the base class and never
 * returns HIDDEN. Trace logging records the key, criteria and starting status, then the final
 * status.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;

/**
 * Disables the action when the context <code>VariantSpec</code> is an empty specification.
 */
public class EmptyVariantSpecFilter extends DefaultSimpleValidationFilter {
	private static final Logger logger = LogR.getLogger(EmptyVariantSpecFilter.class.getName());
	
	/**
	 * Disables the action when the context <code>VariantSpec</code> is an empty specification.
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		UIValidationStatus status = UIValidationStatus.ENABLED;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  UIValidationStatus status -> " + status);
		}

		Persistable contextObject = validationCriteria.getContextObject().getObject();
		// A context object of any other type, or a null one, fails the instanceof test and keeps
		// ENABLED, so DocHelper only ever sees a VariantSpec.
		if (contextObject instanceof VariantSpec && DocHelper.isEmptyVariantSpec((VariantSpec) contextObject)) {
			status = UIValidationStatus.DISABLED;
		}

		if (logger.isTraceEnabled()) {
			logger.trace("  UIValidationStatus status -> " + status);
		}

		return status;
	}
}
