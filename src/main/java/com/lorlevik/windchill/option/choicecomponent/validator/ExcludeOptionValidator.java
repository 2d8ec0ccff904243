/*
 * Decides whether the exclude action is shown. It starts HIDDEN and becomes ENABLED only when the
 * request parameter isUses reads true and the option set resolved from the form data supports
 * exclusion of option choices. Any failure while resolving the option set is logged and counts as
 * no support, so the action stays hidden.
 */
package com.lorlevik.windchill.option.choicecomponent.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class ExcludeOptionValidator extends DefaultUIComponentValidator {

    private static final Logger logger = LogR.getLogger(ExcludeOptionValidator.class.getName());

    public UIValidationResultSet performLimitedPreValidation(UIValidationKey key, UIValidationCriteria validationCriteria, java.util.Locale locale) {
        UIValidationResultSet resultSet = UIValidationResultSet.newInstance();

        // HIDDEN is the default, so the action appears only when both checks succeed.
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        UIValidationResult result = UIValidationResult.newInstance(key, status);

        // The && short-circuits, so the option set lookup is skipped unless the request comes from
        // a uses launch point.
        if (isUsesLaunchPoint(validationCriteria) && isExcludeEnabledOnOptionSet(validationCriteria)) {
            result.setStatus(UIValidationStatus.ENABLED);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Validation status being added to result set is " + result);
        }

        // Exactly one result is added for the key, either HIDDEN or ENABLED.
        resultSet.addResult(result);
        return resultSet;
    }

    private boolean isExcludeEnabledOnOptionSet(UIValidationCriteria validationCriteria) {
        boolean isExclusionEnabledOnOptionSet = false;
        try {
            NmCommandBean commandBean = NmCommandBean.getNmCommandBean(validationCriteria.getFormData());
            OptionSetDelegateResult result = ChoiceComponentUtility.getOptionSetDelegateResult(commandBean);
            if (result != null) {
                OptionSet optionSet = result.getOptionSet();
                if (optionSet != null && optionSet.isSupportExclusionOptionChoices()) {
                    isExclusionEnabledOnOptionSet = true;
                }
            }
        } catch (Exception e) {
            // The exception is not rethrown. The method returns false and the action stays hidden.
            logger.error("Unable to determine if exclude is enabled on this option set.", e);
        }
        return isExclusionEnabledOnOptionSet;
    }

    private boolean isUsesLaunchPoint(UIValidationCriteria validationCriteria) {
        // parseBoolean gives true only for "true" in any letter case. A missing parameter or any
        // other text gives false.
        return Boolean.parseBoolean(validationCriteria.getTextParameter("isUses"));
    }
}
