/*
 * Hides an action when the OCM context object, found through the inherited getOcmContextObject, is
 * an iterated object that is not its latest iteration. In every other case the action stays
 * ENABLED, including when no context object is found, when it is not iterated, or when a
 * WTException occurs.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;

/**
 * Validation Filter helper that hides actions when the OCM context object is a non-latest iteration
 *
 */
public class NonLatestIterationObjectActionFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(NonLatestIterationObjectActionFilter.class.getName());
		
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		// default to valid action
		UIValidationStatus status = UIValidationStatus.ENABLED;

		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
			logger.trace("  validationStatus -> " + status);
		}
		try {
			
			WTReference inputObj = getOcmContextObject(validationCriteria);
            // A null reference or a non-iterated object skips the version check and keeps ENABLED.
            if ((inputObj != null) && (inputObj.getObject() instanceof Iterated)) {
                Iterated iObj = (Iterated)inputObj.getObject();
                if (!VersionControlHelper.isLatestIteration(iObj)) {
        			if (logger.isDebugEnabled()) logger.debug("Iterated object is non latest: " + iObj);
                	status = UIValidationStatus.HIDDEN;
                }
            }

		} catch (WTException e) {
			// HIDDEN is set only after the latest-iteration check returns, so an exception leaves
			// the status ENABLED and is logged only at trace level.
			logger.trace("Exception while checking for non-latest iteration." ,e);
		}

		return status;
	}

}
