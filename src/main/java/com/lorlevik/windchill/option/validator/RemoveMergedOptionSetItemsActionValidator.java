/*
 * Builds a one-entry result set for the remove merged items action by full prevalidation. The
 * action is hidden when the option set merge property is off or when isValidUser from the parent
 * fails. Otherwise it is enabled exactly when the context option set reports isMerged.
 * getContextOptionSet rejects missing criteria or an unsupported context with
 * IllegalArgumentException, which propagates out uncaught. getLogger hands this class's logger to
 * the parent.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionSetMergePropertiesHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Action validator to enable the "Remove Merged Items" action only if all of the following are met:
 * <ol>
 * <li>The option set merge feature is enabled
 * <li>The current user is a valid user
 * <li>The context option set is marked as merged
 * </ol>
 *
 *
 */
public final class RemoveMergedOptionSetItemsActionValidator extends AbstractOptionSetMergeActionValidator{

	private static final Logger LOGGER = LogR.getLogger(RemoveMergedOptionSetItemsActionValidator.class.getName());

	static final String ACTION_KEY = "removeMergedItems";


	@Override
	public UIValidationResultSet performFullPreValidation(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria, final Locale locale)
			throws WTException{

		LOGGER.debug("validating remove merged items action...");

		UIValidationStatus validationStatus;
		// The property check runs first, so with merging off neither the user nor the context
		// object is examined.
		if(OptionSetMergePropertiesHelper.isOptionSetMergeEnabled()){
			if(isValidUser()){
				LOGGER.debug("is valid user");
				validationStatus = getContextOptionSet(validationCriteria).isMerged()? UIValidationStatus.ENABLED : UIValidationStatus.HIDDEN;
			}
			else{
				validationStatus = UIValidationStatus.HIDDEN;
				LOGGER.debug("action disabled because invalid user.");
			}
		}
		else{
			LOGGER.debug("hiding remove merged items action because wt property is disabled.");
			validationStatus = UIValidationStatus.HIDDEN;
		}

		UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
		// Exactly one result, keyed by the incoming validation key, is added, so callers see a
		// single status for this action.
		resultSet.addResult(UIValidationResult.newInstance(validationKey,validationStatus));

		return resultSet;
	}

	OptionSet getContextOptionSet(final UIValidationCriteria criteria){
		if(criteria==null){
			throw new IllegalArgumentException("missing required validation criteria");
		}

		WTReference criteriaContext = criteria.getContextObject();
		// The null test comes first, so the class check never dereferences a null reference.
		if(criteriaContext==null || !criteriaContext.getReferencedClass().isAssignableFrom(OptionSet.class)){
			throw new IllegalArgumentException("unsupported criteria context object: " + criteriaContext);
		}

		return (OptionSet) criteriaContext.getObject();
	}

	@Override
	Logger getLogger(){
		return LOGGER;
	}

}
