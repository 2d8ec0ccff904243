// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

/** A filter that decides whether an action is shown; this one shows it. */
public class DefaultSimpleValidationFilter {

    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
        return UIValidationStatus.ENABLED;
    }
}
