/*
 * Decides whether the Expression Alias tab is shown. The filter starts from HIDDEN and returns
 * ENABLED only when the context reference's class is WTContainer or one of its subclasses. Only
 * the reference's class is inspected.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;

/**
 * Validator for Expression Alias tab of OCM for containers
 *
 */
public class ExpressionAliasTabValidator extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(ExpressionAliasTabValidator.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + key);
            logger.trace("  validationCriteria -> " + criteria.toString());
        }
        
        WTReference contextRef = criteria.getContextObject();
        // Option, Choice and OptionSet contexts all fail this container check and keep the tab
        // HIDDEN.
        if (WTContainer.class.isAssignableFrom(contextRef.getReferencedClass())){
               status = UIValidationStatus.ENABLED;
            }
        return status;
    }

}
