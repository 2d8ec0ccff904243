package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.rule.ChoiceRuleHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Validation Filter helper that checks if the Option Set or ChoiceRule is part
 * of an Option Set that has its local rule changes will be managed
 * independently and if the current user is a Platform Structures user. If the
 * option set has its rule changes managed independently and the current user is
 * not a Platform Structures user, then the validation status is HIDDEN.
 * Non-local choice rules and choice rules outside of independently managed
 * option sets are hidden as well; otherwise, it is ENABLED.
 * 
 */
public class IndependentOptionSetContextFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(IndependentOptionSetContextFilter.class.getName());

    /**
     * Helper to determine if the assigned option set is being managed
     * independently.
     * 
     * @param validationKey
     *            the UIValidation key.
     * @param validationCriteria
     *            the UIValidation criteria.
     * @return - UIValidationStatus.HIDDEN if the option set is being managed
     *         independently and the current user is not a Platform Structures
     *         user, or if the choice rule may not be acted upon. Otherwise,
     *         UIValidationStatus.ENABLED.
     */
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
	UIValidationStatus status = UIValidationStatus.ENABLED;
	if (logger.isDebugEnabled()) {
	    logger.debug("  validationKey @ START -> " + validationKey);
	    logger.debug("  validationCriteria @ START -> " + validationCriteria.toString());
	    logger.debug("  UIValidationStatus @ START status -> " + status);
	}

	// get the context/input objects
	Persistable contextObj = validationCriteria.getPageObject().getObject();
	Persistable inputObj = validationCriteria.getContextObject().getObject();

	// The option set comes from the page object in one of three ways: directly, through the choice
	// rule's set, or through the OCM context when the page object is an Option. A failed lookup is
	// only logged and leaves it null, which sends control to the no-option-set branch below.
	OptionSet optionSet = null;
	if (OptionSet.class.isAssignableFrom(contextObj.getClass())) {
	    optionSet = (OptionSet) contextObj;
	} else if (ChoiceRule.class.isAssignableFrom(contextObj.getClass())) {
	    try {
		optionSet = ChoiceRuleHelper.getOptionSet((ChoiceRule) contextObj);
	    } catch (WTException e) {
		logger.debug("Exception occured while obtaining an Option Set.", e);
	    }
	} else if (Option.class.isAssignableFrom(contextObj.getClass())) {
	    // if an OCM table, get the option set
	    try {
		WTReference ocmContext = OptionsClientHelper.getOCMContextObject(validationCriteria);
		if (ocmContext != null) {
		    Persistable persistable = ocmContext.getObject();
		    if (OptionSet.class.isAssignableFrom(persistable.getClass())) optionSet = (OptionSet) persistable;
		}
	    } catch (WTException e) {
		logger.debug("Exception occured while obtaining an Option Set for a Choices table.", e);
	    }
	}

	if (optionSet != null) {
	    // For an independently managed set, non Platform Structures users see nothing. Platform
	    // Structures users see everything except non-local choice rules.
	    boolean isOptionSetIndependent = optionSet.isManageLocalRuleChangesIndependently();
	    try {
		if (isOptionSetIndependent) {
		    // check for permissions...
		    boolean isUserPS = PlatformStructuresFacade.isPlatformStructuresUser();
		    if (!isUserPS) {
			status = UIValidationStatus.HIDDEN;
		    } else {
			if (ChoiceRule.class.isAssignableFrom(inputObj.getClass())) {
			    ChoiceRule choiceRule = (ChoiceRule) inputObj;
			    if (!choiceRule.isLocal()) {
				status = UIValidationStatus.HIDDEN;
			    }
			}
		    }
		} else {
		    // not independent, but we may want to hide adding ChoiceRule(s) to Ignore table
		    if (ChoiceRule.class.isAssignableFrom(inputObj.getClass())) {
			// In a set that is not independently managed, any choice rule input is hidden, whether
			// local or not.
			status = UIValidationStatus.HIDDEN;
		    }
		}
	    } catch (WTException e) {
		// Only the group lookup throws here, before any status change, so a failure leaves the
		// status ENABLED.
		logger.debug("Exception occured while checking for a Platform Structures user.", e);
	    }
	} else {

	    // With no option set, a choice rule on either the page or the input hides the action. Any
	    // other object stays ENABLED.
	    boolean hideAddAction = ChoiceRule.class.isAssignableFrom(contextObj.getClass()) || ChoiceRule.class.isAssignableFrom(inputObj.getClass());
	    if (hideAddAction) {
		status = UIValidationStatus.HIDDEN;
	    }

	}

	if (logger.isDebugEnabled()) {
	    logger.debug("  validationKey @ END -> " + validationKey);
	    logger.debug("  validationCriteria @ END -> " + validationCriteria.toString());
	    logger.debug("  UIValidationStatus @ END status -> " + status);
	}

	return status;
    }
}
