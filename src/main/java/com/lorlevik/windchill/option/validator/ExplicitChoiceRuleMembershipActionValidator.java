/*
 * Decides whether one of four "add ... membership" actions on an option set may run by comparing
 * the rules that exist globally with the candidate rules for that option set.
 * validateSelectedAction reads the action name and parent container from the criteria. It resolves
 * the option set through AbstractValidationFilter.getOcmContextObject and queries
 * OptionsClientHelper.service for the rule kind that matches the action. When no global rules
 * exist the action is permitted. When global rules exist but none are candidates, the action is
 * denied with a localized info message naming the option set. The multi-select variant wraps the
 * single result.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.Collection;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class ExplicitChoiceRuleMembershipActionValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR.getLogger(ExplicitChoiceRuleMembershipActionValidator.class.getName());
	/**
	 * Resource bundle base name that WTMessage uses to look up the NO_*_ERRORMSG keys set in the
	 * branches below.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	@Override
	public UIValidationResult validateSelectedAction(UIValidationKey validationKey,
			UIValidationCriteria validationCriteria, Locale locale) throws WTException {
		logger.debug("validateSelectedAction()");
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}
		WTContainerRef container = validationCriteria.getParentContainer();
		String actionName = validationCriteria.getTextParameter("actionName");

		// Both results are built up front; each return hands back one of them, and only the denied
		// one ever receives a feedback message.
		UIValidationResult result = UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED);

		UIValidationResult resultPermitted = UIValidationResult.newInstance(validationKey,
				UIValidationStatus.PERMITTED);

		try {
			Collection ruleObjects = null;
			String msgResourceKey = null;
			WTReference ocmContextObjRef = AbstractValidationFilter.getOcmContextObject(validationCriteria);
			// The cast requires the OCM context object to be an OptionSet; a failure here, as with
			// any exception in this block, is caught below and ends in PERMITTED.
			OptionSet optionSet = (OptionSet) ocmContextObjRef.getObject();

			if ("addMappingsMembership".equals(actionName)) {
				Collection allRuleObjects = OptionsClientHelper.service.getChoiceMappingInfo(container, null,
						ChoiceRuleScope.GLOBAL);
				// An absent or empty global list permits the action without checking candidates;
				// denial happens only when global rules exist but none are candidates for this
				// option set.
				if (allRuleObjects == null || allRuleObjects.isEmpty()) {
					return resultPermitted;
				}
				msgResourceKey = "NO_CHOICEMAPPING_ERRORMSG";
				ruleObjects = OptionsClientHelper.service.getCandidateChoiceMappingInfo(optionSet);
			} else if ("addEnablesMembership".equals(actionName)) {
				Collection allRuleObjects = OptionsClientHelper.service.getChoiceEnableInfo(container, null,
						ChoiceRuleScope.GLOBAL);
				if (allRuleObjects == null || allRuleObjects.isEmpty()) {
					return resultPermitted;
				}
				msgResourceKey = "NO_CHOICEENABLE_ERRORMSG";
				ruleObjects = OptionsClientHelper.service.getCandidateChoiceEnableInfo(optionSet);
			} else if ("addConstraintMembership".equals(actionName)) {
				Collection allRuleObjects = OptionsClientHelper.service.getChoiceConstraintInfo(container, null,
						ChoiceRuleScope.GLOBAL);
				if (allRuleObjects == null || allRuleObjects.isEmpty()) {
					return resultPermitted;
				}
				msgResourceKey = "NO_CHOICECONSTRAINT_ERRORMSG";
				ruleObjects = OptionsClientHelper.service.getCandidateChoiceConstraintInfo(optionSet);
			} else if ("addChoiceRuleMembership".equals(actionName)) {
				// Unlike the other three branches, conditional rules are looked up by the OCM
				// context reference rather than by container.
				Collection allRuleObjects = OptionsClientHelper.service.getConditionalRuleInfo(ocmContextObjRef,
						ChoiceRuleScope.GLOBAL);
				if (allRuleObjects == null || allRuleObjects.isEmpty()) {
					return resultPermitted;
				}
				msgResourceKey = "NO_CHOICERULE_ERRORMSG";
				ruleObjects = OptionsClientHelper.service.getCandidateConditionalRuleInfo(optionSet);
			}

			// Example: for "addEnablesMembership" with three global enable rules and zero
			// candidates, this returns DENIED carrying the NO_CHOICEENABLE_ERRORMSG text with the
			// option set name as its argument.
			if (ruleObjects == null || ruleObjects.isEmpty()) {
				String msg = WTMessage.getLocalizedMessage(RESOURCE, msgResourceKey,
						new Object[] { optionSet.getName() }, locale);
				UIValidationFeedbackMsg feedbackMsg = UIValidationFeedbackMsg.newInstance(msg, FeedbackType.INFO);
				result.addFeedbackMsg(feedbackMsg);
				return result;
			}
			return resultPermitted;
		} catch (Exception e) {
			logger.error("Error checking ChoiceRule membership", e);
		}
		return resultPermitted;
	}

	/**
	 * The selection is validated once as a whole through validateSelectedAction and wrapped in a
	 * result set; individual rows are not checked separately.
	 */
	public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey validationKey,
			UIValidationCriteria validationCriteria, Locale locale) throws WTException {
		return UIValidationResultSet.newInstance(validateSelectedAction(validationKey, validationCriteria, locale));
	}
}
