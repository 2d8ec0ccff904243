/*
 * Shows an optionality action for ExpressionAssignable context objects. It hides the action again
 * when the object's option assignment type is expression assignment and the requesting principal
 * is not a platform structures user. Other context types stay HIDDEN. Exceptions are printed, and
 * the status reached so far is returned.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.option.ExpressionAssignable;
import wt.org.WTPrincipal;

public class AssignOptionalityActionFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(AssignOptionalityActionFilter.class.getName());

	/**
	 * (non-Javadoc)
	 *
	 * @see com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter#preValidateAction(com.lorlevik.core.ui.validation.UIValidationKey,
	 *      com.lorlevik.core.ui.validation.UIValidationCriteria)
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		// Context objects that are not ExpressionAssignable keep this value.
		UIValidationStatus status = UIValidationStatus.HIDDEN;

		if (logger.isDebugEnabled()) {
		    logger.debug("  validationKey             START  -> " + key);
			logger.debug("  validationCriteria        START  -> " + criteria.toString());
			logger.debug("  UIValidationStatus status START  -> " + status);
		}

		WTReference ref = criteria.getContextObject();

		if (logger.isDebugEnabled()) {
			logger.debug("  REFERENCE OBJECT  -> " + ref);
		}
		try {
            if (ExpressionAssignable.class.isAssignableFrom(ref.getReferencedClass())) {
				// Enabled first, so the expression-assignment test below is the only thing that
				// can hide an assignable object.
				status = UIValidationStatus.ENABLED;
				// if the user is not a platform structures user and the option assignment type is expression assignment,
				// we'll hide the action
				final WTPrincipal principal = criteria.getUser().getPrincipal();

				if (logger.isDebugEnabled()) {
                    logger.debug("  principal OBJECT  -> " + principal.getName());
                }

				final boolean isOverriddenRole = PlatformStructuresFacade.isPlatformStructuresUser(principal);
                OptionsPreferenceHelper.OptionAssignmentType assnType = OptionHelper.getOptionAssignmentTypeFor(ref, false);

				// For example, a platform structures user with expression assignment gets ENABLED.
				// A regular user with expression assignment gets HIDDEN. A regular user with any
				// other assignment type gets ENABLED.
				if (!isOverriddenRole && assnType == OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT) {
                    status = UIValidationStatus.HIDDEN;
                }
			}
		} catch (Exception e) {
             // An exception thrown before the enable step leaves HIDDEN. One thrown afterwards
             // leaves ENABLED.
             e.printStackTrace();
        }
		if (logger.isDebugEnabled()) {
		    logger.debug("  validationKey             END  -> " + key);
			logger.debug("  validationCriteria        END  -> " + criteria.toString());
			logger.debug("  UIValidationStatus status END  -> " + status);
		}

		return status;
	}
}
