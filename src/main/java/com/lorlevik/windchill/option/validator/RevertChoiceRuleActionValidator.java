/*
 * Decides whether the revert action on choice rules is offered, and which confirmation or info
 * text the user sees. For a single selection it checks only that the context object is a
 * ChoiceRule, then prompts with the singular message. For a multi-selection it gathers the
 * selected ChoiceRule objects into a set and asks OptionsClientHelper.service which of them can be
 * reverted. It then compares that map's size to the set's size to deny, fully confirm or partially
 * confirm. Three private helpers turn the class of the first selected rule into a resource key,
 * testing ChoiceMapping, ChoiceConstraint and ChoiceEnable in that order before falling back to
 * the conditional-rule key.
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
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

public class RevertChoiceRuleActionValidator extends DefaultUIComponentValidator {
	
	private static final Logger LOG = LogR.getLogger(OptionSetActionValidator.class.getName());
	
	/**
	 * Resource bundle from which every localized confirmation and info text in this class is
	 * looked up.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	
	/**
	 * @see com.lorlevik.core.ui.validation.DefaultUIComponentValidator#validateSelectedAction(com.lorlevik.core.ui.validation.UIValidationKey,
	 *      com.lorlevik.core.ui.validation.UIValidationCriteria, java.util.Locale)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public UIValidationResult validateSelectedAction(final UIValidationKey key, final UIValidationCriteria criteria, final Locale locale)
			throws WTException {
		LOG.debug("Entering RevertChoiceRuleActionValidator.validateSelectedAction()");
		if (LOG.isTraceEnabled()) {
			LOG.trace("  validtionKey -> " + key);
			LOG.trace("  validationCriteria -> " + criteria.toString());
		}

		UIValidationResult result = null;
		List<UIValidationFeedbackMsg> feedbackList = null;
		String message = null;

		// Single-selection path: only the context object's referenced class is examined, so any
		// ChoiceRule subtype gets a confirmation prompt and everything else is denied without a
		// message.
		WTReference contextRef = criteria.getContextObject();

		if (ChoiceRule.class.isAssignableFrom(contextRef.getReferencedClass())) {
			// Passing 1 as the selection size makes getWTMessage choose the singular
			// CONFIRM_REVERT_* key.
			message = getWTMessage(contextRef.getReferencedClass(), 1, locale);
			feedbackList = new ArrayList<UIValidationFeedbackMsg>(1);
			feedbackList.add(UIValidationFeedbackMsg.newInstance(message, FeedbackType.CONFIRMATION));
			result = UIValidationResult.newInstance(key, UIValidationStatus.PROMPT_FOR_CONFIRMATION, null, feedbackList);
		} else {
			result = UIValidationResult.newInstance(key, UIValidationStatus.DENIED);
		}

		LOG.debug("Returning RevertChoiceRuleActionValidator.performFullPreValidation()");
		return result;
	}

	public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
			throws WTException {
		LOG.debug("Entering RevertChoiceRuleActionValidator.validateSelectedMultiSelectAction()");
		if (LOG.isTraceEnabled()) {
			LOG.trace("  validtionKey -> " + key);
			LOG.trace("  validationCriteria -> " + criteria.toString());
		}

		UIValidationResult result = UIValidationResult.newInstance(key, UIValidationStatus.PERMITTED);
		UIValidationResultSet resultSet = null;
		List<UIValidationFeedbackMsg> feedbackList = null;
		String message = null;

		// Unlike the single-selection path, the rules are resolved against the OCM context object
		// from AbstractValidationFilter, which is what getRulesToRevert receives.
		WTReference contextRef = AbstractValidationFilter.getOcmContextObject(criteria);
		// Unchecked cast through the raw List: each selected element is assumed to be an
		// NmContext, and a different element type fails with ClassCastException inside the loop.
		List<NmContext> selectedItems = (List<NmContext>) (List) criteria.getSelected();

		// does not support revert for multiple objects of different classes for now
		resultSet = UIValidationResultSet.newInstance();
		// A set collapses a rule selected twice into one entry, so selectedRules.size() counts
		// distinct rules; that count is what the revertable map is compared against below.
		Set<ChoiceRule> selectedRules = new HashSet<>(selectedItems.size());
		Class<?> revertClass = null;
		Map<?, ?> rulesToRevert = null;

		for (NmContext nmContext : selectedItems) {
			WTReference targetRef = nmContext.getTargetOid().getWtRef();
			// only choice rules are collected; the class of the first one selects the messages
			if (ChoiceRule.class.isAssignableFrom(targetRef.getReferencedClass())) {
				if (revertClass == null) {
					revertClass = targetRef.getReferencedClass();
				}
				// Selections that are not ChoiceRule are skipped silently, so a mix of rules and
				// other objects is judged only on its rules.
				final ChoiceRule selectedRule = (ChoiceRule) targetRef.getObject();
				selectedRules.add(selectedRule);
			}
		}

		// The service is only called when at least one ChoiceRule was found; otherwise
		// rulesToRevert stays null and the first branch below denies, which also means revertClass
		// is non-null whenever a message helper is reached.
		if (!selectedRules.isEmpty()) {
			// get the revertable rules
			rulesToRevert = OptionsClientHelper.service.getRulesToRevert(contextRef, selectedRules, false);
		}

		if (rulesToRevert == null) {
			// no choice rule was selected
			result.setStatus(UIValidationStatus.DENIED);
			resultSet = UIValidationResultSet.newInstance(result);
		} else if (rulesToRevert.isEmpty()) {
			// cant revert all, all errored out
			message = getCannotRevertWTMessage(revertClass, locale);
			feedbackList = new ArrayList<UIValidationFeedbackMsg>(1);
			feedbackList.add(UIValidationFeedbackMsg.newInstance(message, FeedbackType.INFO));
			result.setStatus(UIValidationStatus.DENIED);
			result.setFeedbackMsgList(feedbackList);
			resultSet = UIValidationResultSet.newInstance(result);
		} else if (rulesToRevert.size() == selectedRules.size()) {
			// all can be revertable without error
			message = getWTMessage(revertClass, selectedRules.size(), locale);
			feedbackList = new ArrayList<UIValidationFeedbackMsg>(1);
			feedbackList.add(UIValidationFeedbackMsg.newInstance(message, FeedbackType.CONFIRMATION));
			result.setStatus(UIValidationStatus.PROMPT_FOR_CONFIRMATION);
			result.setFeedbackMsgList(feedbackList);
			resultSet = UIValidationResultSet.newInstance(result);
		} else if (rulesToRevert.size() < selectedRules.size()) {
			// Some could be reverted, some will errored out
			message = getPartiallyRevertWTMessage(revertClass, locale);
			feedbackList = new ArrayList<UIValidationFeedbackMsg>(1);
			feedbackList.add(UIValidationFeedbackMsg.newInstance(message, FeedbackType.CONFIRMATION));
			result.setStatus(UIValidationStatus.PROMPT_FOR_CONFIRMATION);
			result.setFeedbackMsgList(feedbackList);
			resultSet = UIValidationResultSet.newInstance(result);
		}else{
			// all cant be reverted
			result.setStatus(UIValidationStatus.DENIED);
			resultSet = UIValidationResultSet.newInstance(result);
		}

		LOG.debug("EXITING RevertChoiceRuleActionValidator.validateSelectedMultiSelectAction()");
		return resultSet;
	}
	
    @SuppressWarnings("rawtypes")
	private String getWTMessage(final Class contextClazz, final int selcetionSize, final Locale locale) {
    	String wtMessage = null;
    	String wtMessageKey= null;
    	
    	if (selcetionSize>1) {
    		wtMessageKey = "CONFIRM_REVERT_ALL_CONDITIONALRULES";
    		if (ChoiceMapping.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_ALL_MAPPINGS";
    		} else if (ChoiceConstraint.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_ALL_CONSTRAINTS";
    		} else if (ChoiceEnable.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_ALL_ENABLES";
    		}
    	} else{
    		wtMessageKey = "CONFIRM_REVERT_CONDITIONALRULE";
    		if (ChoiceMapping.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_MAPPING";
    		} else if (ChoiceConstraint.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_CONSTRAINT";
    		} else if (ChoiceEnable.class.isAssignableFrom(contextClazz)) {
    			wtMessageKey = "CONFIRM_REVERT_ENABLE";
    		}
    	}
    	
    	if (wtMessageKey!=null) {
            wtMessage = WTMessage.getLocalizedMessage(RESOURCE, wtMessageKey, null, locale);        		
    	} else {
    		wtMessage = "";
    	}
    	
		return wtMessage;
	}

    @SuppressWarnings("rawtypes")
	private String getPartiallyRevertWTMessage(final Class contextClazz, final Locale locale) {
    	String wtMessage = null;
    	String wtMessageKey= "CONFIRM_REVERT_SOME_CONDITIONALRULES";
    	
    	if (ChoiceMapping.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "CONFIRM_REVERT_SOME_MAPPINGS";
		} else if (ChoiceConstraint.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "CONFIRM_REVERT_SOME_CONSTRAINTS";
		} else if (ChoiceEnable.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "CONFIRM_REVERT_SOME_ENABLES";			
		}
        		
    	wtMessage = WTMessage.getLocalizedMessage(RESOURCE, wtMessageKey, null, locale);
		return wtMessage;
	}

	@SuppressWarnings("rawtypes")
	private String getCannotRevertWTMessage(final Class contextClazz, final Locale locale) {
		String wtMessage = null;
		String wtMessageKey= "INFO_CANNOT_REVERT_CONDITIONALRULES";
    	if (ChoiceMapping.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "INFO_CANNOT_REVERT_MAPPINGS";
		} else if (ChoiceConstraint.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "INFO_CANNOT_REVERT_CONSTRAINTS";
		} else if (ChoiceEnable.class.isAssignableFrom(contextClazz)) {
			wtMessageKey = "INFO_CANNOT_REVERT_ENABLES";
		}
    	wtMessage = WTMessage.getLocalizedMessage(RESOURCE, wtMessageKey, null, locale);
		return wtMessage;
	}
}
