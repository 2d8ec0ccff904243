/*
 * Decides visibility of the set-state action: enabled by default, hidden for a choice rule that is
 * not local when viewed from an option set, and hidden whenever any exception occurs.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

public class SetStateActionValidator extends DefaultSimpleValidationFilter {
	
	/** Class logger. */
	private static final Logger logger = LogR.getLogger(SetStateActionValidator.class.getName());

	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria criteria) {
		
		logger.debug("Entering SetStateActionValidator.performLimitedPreValidation()");
		if (logger.isDebugEnabled()) {
			logger.trace("validationKey -> " + validationKey);
			logger.trace("validationCriteria -> " + criteria.toString());
		}
		
		UIValidationStatus status = UIValidationStatus.ENABLED;
		
		try {
			
			final WTReference contextRef = criteria.getContextObject();
			// Contexts that are not a ChoiceRule skip the check and keep ENABLED.
			if (ChoiceRule.class.isAssignableFrom(contextRef.getReferencedClass())){
				
				final ChoiceRule choiceRule = (ChoiceRule) contextRef.getObject();
				if (logger.isDebugEnabled()) {
			        logger.trace("Context object is WTPart --> " + choiceRule);
				}

				// The OCM context, not the rule's own context object, determines whether the
				// action is being used from an option set.
				Class<?> clazz = AbstractValidationFilter.getOcmContextObject(criteria).getReferencedClass();
				// A local rule stays ENABLED even inside an option set; a non-local one is HIDDEN
				// there.
				if(OptionSet.class.isAssignableFrom(clazz) && !(choiceRule.isLocal())) {
					status = UIValidationStatus.HIDDEN;
				}
				
			}
			
			if (logger.isDebugEnabled()) {
            logger.debug("UIValidationResult. STATUS >>>> : " + status);
            logger.debug("Exiting SetStateActionValidator.performLimitedPreValidation()");
			}
		} catch (Exception ex) {
			logger.error("Error in SetStateActionValidator.preValidateAction()", ex);
			status = UIValidationStatus.HIDDEN;
		}
		
		return status;
		
	}

}
