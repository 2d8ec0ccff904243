/*
 * Hides the Save As action for an option set that manages local rule changes independently when
 * the current user is not a Platform Structures user; every other case, including a context that
 * is not an OptionSet, leaves it ENABLED.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class SaveAsOptionSetActionFilter extends DefaultSimpleValidationFilter {

	/** Class logger */
	private static final Logger logger = LogR.getLogger(SaveAsOptionSetActionFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

		// ENABLED is the default; only the option-set branch below can change it.
		UIValidationStatus status = UIValidationStatus.ENABLED;
		if (logger.isDebugEnabled()) {
			logger.debug("  validationKey @ START -> " + key);
			logger.debug("  validationCriteria @ START -> " + criteria);
			logger.debug("  UIValidationStatus @ START -> " + status);
		}

		final WTReference contextRef = criteria.getContextObject();
		final Persistable object = contextRef.getObject();
		OptionSet optionSet = null;

		// The class test works on the loaded object itself, so subclasses of OptionSet are also
		// covered.
		if (OptionSet.class.isAssignableFrom(object.getClass())) {
		    optionSet = (OptionSet) object;
		}

		// Save As is hidden for non-PS users in case of independently managed rules object
		if (optionSet != null) {
		    final boolean isIndependantlyManagedObject = optionSet.isManageLocalRuleChangesIndependently();
			// If the Platform Structures check throws, the exception is only logged at debug level
			// and the action stays ENABLED.
			try {
				if(isIndependantlyManagedObject && !PlatformStructuresFacade.isPlatformStructuresUser()) {
					status = UIValidationStatus.HIDDEN;
                }
			} catch (WTException e) {
				logger.debug("Exception occured while checking for a Platform Structures user.", e);
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("  validationKey @ END -> " + key);
			logger.debug("  validationCriteria @ END -> " + criteria);
		    logger.debug("  UIValidationStatus @ END -> " + status);
		}

		return status;
	}
}
