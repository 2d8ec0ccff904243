/*
 * Shows the configurable-parts tab as ENABLED only when OptionHelper reports configurable parts
 * enabled for the criteria's parent container; otherwise it stays HIDDEN. Trace logging records
 * the inputs and the status before and after the check.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * This validation filter is used for making Configurable Parts tab disable.
 **
 */
public class DisableConfigurablePartsFilter extends AbstractValidationFilter {

    private static final Logger logger = LogR.getLogger(DisableConfigurablePartsFilter.class.getName());

    /**
     * Method for making Configurable Parts tab disable.
     **/
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        // HIDDEN is the result whenever the container check returns false.
        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria.toString());
            logger.trace("  UIValidationStatus status -> " + status);
        }

        // The decision rests only on the parent container; the action key and the context object
        // are not consulted.
        if (OptionHelper.isEnableConfigurableParts(validationCriteria.getParentContainer()))
            status = UIValidationStatus.ENABLED;

        if (logger.isTraceEnabled()) {
            logger.trace("  UIValidationStatus status -> " + status);
        }

        return status;
    }

}
