/*
 * Hides an action when the context object is a ChoiceRule marked local, and enables it for every
 * other context object, including objects that are not ChoiceRules. The key, criteria and
 * resulting status are logged at debug level.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;

public class GlobalRuleContextFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(GlobalRuleContextFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		UIValidationStatus status = UIValidationStatus.ENABLED;
		Persistable contextObj = validationCriteria.getContextObject().getObject();
		
		// isAssignableFrom also accepts ChoiceRule subclasses, and because && short-circuits, the
		// cast is reached only after that check passes.
		if (ChoiceRule.class.isAssignableFrom(contextObj.getClass()) && ((ChoiceRule) contextObj).isLocal()) {
			status = UIValidationStatus.HIDDEN;
		}

		if (logger.isDebugEnabled()) {
			logger.debug( "  validationKey -> " + validationKey );
			logger.debug( "  validationCriteria -> " + validationCriteria.toString() );
			logger.debug( "  UIValidationStatus status -> " + status );
		}

		return status;
	}
}
