// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.util.Locale;

import wt.util.WTException;

/**
 * Validates an action or component: before it is shown (full or limited pre-validation, or the
 * quick {@link #preValidateAction}), when it is invoked on selected objects, and when its form is
 * submitted.
 */
public interface UIComponentValidator {

    UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria);

    UIValidationResultSet performFullPreValidation(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException;

    UIValidationResultSet performLimitedPreValidation(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException;

    UIValidationResult validateSelectedAction(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException;

    UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey key, UIValidationCriteria criteria,
            Locale locale) throws WTException;

    UIValidationResult validateFormSubmission(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException;
}
