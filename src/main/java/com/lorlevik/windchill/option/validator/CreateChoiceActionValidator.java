/*
 * Validates a create-choice action by deriving a choice type from the context Option's type. It
 * denies the action, with an informational message, when that choice type can't be instantiated.
 * validateSelectedAction does the work, and the multi-select variant runs the same single check
 * once and wraps its one result in a result set. WTExceptions from the type lookups propagate to
 * the caller.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationFeedbackMsg;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.type.TypedUtility;
import wt.util.WTException;
import wt.util.WTMessage;

/**
 * This class checks if we can create a choice based on the
 * selection criteria
 */


public class CreateChoiceActionValidator extends DefaultUIComponentValidator {
	private static final Logger logger = LogR.getLogger(CreateChoiceActionValidator.class.getName());
	/**
	 * Resource bundle name from which the CHOICE_TYPE_NOT_INSTANTIABLE message is localized.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	@Override
	public UIValidationResult validateSelectedAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale)
	throws WTException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);						
		}		
		
		// PERMITTED is returned unless the instantiability check below fails.
		UIValidationStatus status = UIValidationStatus.PERMITTED;
		
		WTReference ref = validationCriteria.getContextObject();
		// A missing context reference yields a null object here instead of a NullPointerException.
		Persistable obj = ref == null ? null : ref.getObject();
		// Only an Option context contributes its own type; any other object, or none, passes null
		// to getTypeIdentifier.
		TypeIdentifier typeIdentifier1 = TypeIdentifierUtility.getTypeIdentifier(obj instanceof Option ? (Option)obj : null);

		// The service maps the Option's type identifier to a choice type identifier, and the
		// instantiability test below is made on that result.
		TypeIdentifier choiceTypeIdentifier = OptionsClientHelper.service.getChoiceTypeTypeIdentifier(typeIdentifier1);

		
		if ( !(TypedUtility.isInstantiable(choiceTypeIdentifier)) )
		{
			UIValidationResult result = UIValidationResult.newInstance(validationKey, UIValidationStatus.DENIED);
			// The localized display name of the choice type becomes the single argument of the
			// message, so the user sees which type can't be created.
			String s2 = TypedUtility.getLocalizedTypeName(choiceTypeIdentifier).getLocalizedMessage(locale);

			// The message is attached as INFO feedback to the DENIED result built just above.
			UIValidationFeedbackMsg m = UIValidationFeedbackMsg.newInstance(WTMessage.getLocalizedMessage(RESOURCE, "CHOICE_TYPE_NOT_INSTANTIABLE",
					new Object[] { s2 }, locale), FeedbackType.INFO);

			result.addFeedbackMsg(m);
			return result;
		}	
		return UIValidationResult.newInstance(validationKey, status);
	}
	
	public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria,
			Locale locale) throws WTException
	{
		if (logger.isTraceEnabled())
		{
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);						
		}		
		
		// Delegates to the single-selection check with the same criteria, so the outcome does not
		// depend on how many objects are selected.
		UIValidationResult vr = validateSelectedAction(validationKey, validationCriteria, locale);
		return UIValidationResultSet.newInstance(vr);
	}

}
