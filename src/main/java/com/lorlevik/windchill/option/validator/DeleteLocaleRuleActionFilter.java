/*
 * Enables the delete-local action when the context object is an option set. It also enables it for
 * a choice rule that is local, in its latest iteration, and for which hasAccess reports MODIFY
 * permission. Any other context object, or any exception during the checks (logged as an error),
 * leaves the action HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.access.AccessPermission;
import wt.fc.WTReference;
import wt.log4j.LogR;

/**
 * This is an implementation of the UIValidationFilter interface to enable delete
 * Local Action
 **/

public class DeleteLocaleRuleActionFilter extends AbstractValidationFilter {
    private static final Logger logger = LogR.getLogger(DeleteLocaleRuleActionFilter.class.getName());

    /**
     * pre-validation checks to make action visible
     */
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

        UIValidationStatus status = UIValidationStatus.HIDDEN;
        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria);
            logger.trace("  UIValidationStatus status -> " + status);
        }

        try {
            WTReference contextObject = validationCriteria.getContextObject();
            if (ChoiceRule.class.isAssignableFrom(contextObject.getReferencedClass())) {
                ChoiceRule choiceRule = (ChoiceRule) contextObject.getObject();
                // The gate is MODIFY permission through hasAccess. Only the latest iteration of a
                // local rule qualifies, and a global rule stays hidden.
                if (hasAccess(validationCriteria, AccessPermission.MODIFY) && choiceRule.isLocal()
                        && choiceRule.isLatestIteration()) {
                    status = UIValidationStatus.ENABLED;
                }
            } else if (OptionSet.class.isAssignableFrom(contextObject.getReferencedClass())) {
                // An option set context enables the action with no access or rule checks.
                status = UIValidationStatus.ENABLED;
            }

        } catch (Exception e) {
            logger.error("Exception in preValidateAction", e);
        }

        return status;
    }

}
