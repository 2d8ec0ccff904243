// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.util.Locale;

import wt.util.WTException;

/**
 * Lets everything through: pre-validation gives the key {@link #preValidateAction}'s status
 * (ENABLED) on the context object, selected actions and form submissions are PERMITTED.
 */
public class DefaultUIComponentValidator implements UIComponentValidator {

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
        return UIValidationStatus.ENABLED;
    }

    @Override
    public UIValidationResultSet performFullPreValidation(UIValidationKey key, UIValidationCriteria criteria,
            Locale locale) throws WTException {
        return populateResultSet(key, criteria, preValidateAction(key, criteria));
    }

    /**
     * The result set of pre-validation, from the key's current status: by default one result with
     * that status on the context object. A subclass may decide the results itself.
     */
    protected UIValidationResultSet populateResultSet(UIValidationKey key, UIValidationCriteria criteria,
            UIValidationStatus currentStatus) {
        return UIValidationResultSet.newInstance(
                UIValidationResult.newInstance(key, currentStatus, criteria.getContextObject()));
    }

    @Override
    public UIValidationResultSet performLimitedPreValidation(UIValidationKey key, UIValidationCriteria criteria,
            Locale locale) throws WTException {
        return performFullPreValidation(key, criteria, locale);
    }

    @Override
    public UIValidationResult validateSelectedAction(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException {
        return UIValidationResult.newInstance(key, UIValidationStatus.PERMITTED, criteria.getContextObject());
    }

    @Override
    public UIValidationResultSet validateSelectedMultiSelectAction(UIValidationKey key, UIValidationCriteria criteria,
            Locale locale) throws WTException {
        return UIValidationResultSet.newInstance(validateSelectedAction(key, criteria, locale));
    }

    @Override
    public UIValidationResult validateFormSubmission(UIValidationKey key, UIValidationCriteria criteria, Locale locale)
            throws WTException {
        return UIValidationResult.newInstance(key, UIValidationStatus.PERMITTED, criteria.getContextObject());
    }
}
