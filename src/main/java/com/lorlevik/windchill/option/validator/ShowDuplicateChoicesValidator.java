/*
 * Permits the show-duplicate-choices action only when the options service reports at least one
 * duplicate choice for the page object, and otherwise denies it with an informational message. The
 * multi-select entry point reuses the single-selection result, so the outcome never depends on
 * which rows are selected.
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
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;
import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * ShowDuplicateChoicesValidator is a validator that checks if there are any duplicate choices.
 *
 */
public class ShowDuplicateChoicesValidator extends DefaultUIComponentValidator{

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private static final Logger logger = LogR.getLogger(ShowDuplicateChoicesValidator.class.getName());

	@Override
	public UIValidationResult validateSelectedAction(UIValidationKey validationKey, UIValidationCriteria criteria, Locale locale)
			throws WTException {
		
		logger.debug("perform Postselect Validation()");
		if(logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + criteria.toString());
		}
		
		final WTReference pageRef = criteria.getPageObject();
	    // The page object, not the selected rows or the context object, is what the service
	    // inspects for duplicates.
	    final Collection<?> duplicateOptions = OptionsClientHelper.service.getDuplicateChoices(pageRef);

	    UIValidationResult valResult = null;
	    // A null collection is treated like an empty one, so both lead to DENIED.
	    if (duplicateOptions != null && !duplicateOptions.isEmpty()) {
	    	valResult = UIValidationResult.newInstance(validationKey, UIValidationStatus.PERMITTED);
	    } else {
	    	valResult = UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED);
	    	// The NO_CHOICE_DUPLICATES text from the option resource bundle is attached as INFO
	    	// feedback so the user sees why nothing is shown.
	    	valResult.addFeedbackMsg(UIValidationFeedbackMsg.newInstance(WTMessage.getLocalizedMessage(RESOURCE, "NO_CHOICE_DUPLICATES", null, locale), FeedbackType.INFO));
	    }

		return valResult;
	}

	public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey validationKey, UIValidationCriteria criteria, Locale locale)
			throws WTException {		
		// Wraps the one result into a result set; the service is called once per invocation.
		return UIValidationResultSet.newInstance(validateSelectedAction(validationKey, criteria, locale));
	}

}
