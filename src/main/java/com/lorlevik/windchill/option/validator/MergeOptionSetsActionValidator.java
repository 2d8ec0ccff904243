/*
 * Runs full pre-validation for the merge option sets action and returns a result set holding one
 * result for the given key. The status is ENABLED only when option set merging is switched on, the
 * context part's master is a configurable end item, the inherited isValidUser check passes, and
 * the part has an assigned option set; every other branch yields HIDDEN. getContextPart throws
 * IllegalArgumentException for null criteria or a non-part context, and that exception propagates
 * instead of producing a status. getLogger hands this class's logger to the parent.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionSetMergePropertiesHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;

/**
 * Validator for mergeOptionSets action.
 */
public final class MergeOptionSetsActionValidator extends AbstractOptionSetMergeActionValidator {

    private static final Logger LOGGER = LogR.getLogger(MergeOptionSetsActionValidator.class.getName());

    static final String ACTION_KEY = "mergeOptionsSets";

    @Override
    public UIValidationResultSet performFullPreValidation(UIValidationKey key, UIValidationCriteria criteria, Locale locale) throws WTException {

	LOGGER.debug("validating merge option sets action...");

	UIValidationStatus status;
	// The property is checked first, so when merging is off no part is fetched and no user or
	// option-set checks run.
	if (OptionSetMergePropertiesHelper.isOptionSetMergeEnabled()) {

	    final WTPart contextPart = getContextPart(criteria);
	    // The configurable end item test is made on the part's master, not on the iteration.
	    if (GenericHelper.isConfigurableEndItem(contextPart.getMaster())) {

		if (isValidUser()) {

		    boolean hasOptionSet = hasAssignedOptionSet(contextPart);
		    // The status depends only on the option-set lookup once the part, property and user
		    // checks have passed.
		    status = (hasOptionSet) ? UIValidationStatus.ENABLED : UIValidationStatus.HIDDEN;
		    if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("action result: " + status + " because hasAssignedOptionSet=" + hasOptionSet);
		    }

		} else {
		    LOGGER.debug("action hidden because user was invalid");
		    status = UIValidationStatus.HIDDEN;
		}

	    } else {
		LOGGER.debug("action hidden for non configurable end item part");
		status = UIValidationStatus.HIDDEN;
	    }

	} else {
	    LOGGER.debug("hiding merge options sets action because wt property is disabled.");
	    status = UIValidationStatus.HIDDEN;

	}

	// The set always carries exactly one result, for the incoming key.
	final UIValidationResultSet results = UIValidationResultSet.newInstance();
	results.addResult(UIValidationResult.newInstance(key, status));
	return results;
    }

    /**
     * Determine if the specified configurable end item has an assigned option
     * set.
     * 
     * @param part
     *            the part to check
     * @return true if the part has an assigned option set
     * @throws WTException
     */
    private boolean hasAssignedOptionSet(WTPart part) throws WTException {
	final boolean result;
	// A null part counts as having no option set, and the service is not called. The page
	// reference is passed as null, so the lookup depends on the part alone. A null delegate result
	// also counts as false.
	if (part == null) {
	    result = false;
	} else {
	    final ObjectReference partRef = ObjectReference.newObjectReference(part);
	    final OptionSetDelegateResult delegateResult = OptionHelper.service.getAssignedOptionSet(partRef, null);

	    result = (delegateResult == null) ? false : delegateResult.getOptionSet() != null;
	}
	return result;
    }

    /**
     * Get the part from the command context.
     * 
     * @param criteria
     *            the command context
     * @return the part
     */
    WTPart getContextPart(UIValidationCriteria criteria) {

	// Null criteria are rejected up front rather than giving a status.
	if (criteria == null) {
	    throw new IllegalArgumentException("missing required validation criteria");
	}

	final WTReference contextObject = criteria.getContextObject();
	// The referenced class is tested before the object is fetched. A null context object or any
	// non-part type ends in the exception below.
	if ((contextObject != null) && WTPart.class.isAssignableFrom(contextObject.getReferencedClass())) {

	    return (WTPart) contextObject.getObject();

	} else {

	    throw new IllegalArgumentException("unsupported criteria context object: " + contextObject);
	}
    }

    /**
     * Supplies this class's logger to the abstract parent.
     */
    @Override
    Logger getLogger() {
	return LOGGER;
    }
}
