/*
 * Decides visibility of a rule action from two objects: the OCM context object and the row's own
 * context object. If the OCM context object is a ChoiceRule, the action is ENABLED. Otherwise, if
 * the row object is a ChoiceRule, it is ENABLED unless that rule is not local and the OCM context
 * is an OptionSet. All remaining cases are HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class ChoiceRuleOwnerFilter extends AbstractValidationFilter {

	
	private static final Logger logger = LogR.getLogger(ChoiceRuleOwnerFilter.class.getName());
	
	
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
			// Hide action if the rule is not local and the OCM context object is an option set
			final WTReference ctxtObject = criteria.getContextObject();
			// The OCM context test takes priority, so the row rule's locality is never checked on
			// a rule page.
			if (ChoiceRule.class.isAssignableFrom(clazz)) {
				status = UIValidationStatus.ENABLED;
			} else if (ChoiceRule.class.isAssignableFrom(ctxtObject.getReferencedClass())) {
				final ChoiceRule rule = (ChoiceRule)ctxtObject.getObject();
				status = UIValidationStatus.ENABLED;
				// For example, a non-local rule listed under an option set is HIDDEN, while the
				// same rule listed under any other OCM context is ENABLED.
				if (!rule.isLocal() && OptionSet.class.isAssignableFrom(clazz)) {
					status = UIValidationStatus.HIDDEN;
				}
			}
		} catch (WTException wte) {
			// Any WTException returns the status reached before the failure.
			wte.printStackTrace();
		}
		return status;
				
	}

}
