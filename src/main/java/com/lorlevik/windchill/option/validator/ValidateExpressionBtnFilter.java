/*
 * Decides whether the validate expression button is shown. The button is ENABLED when
 * ExpressionHelper.validator is set, or when the form's expression_type is Advanced. Otherwise it
 * stays HIDDEN. An exception while reading the parameter is logged as an error, and the button
 * stays hidden.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.expression.ExpressionHelper;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * Filter implementation for Expression Button.
 */



public class ValidateExpressionBtnFilter extends AbstractValidationFilter {
    private static final Logger logger = LogR.getLogger(ValidateExpressionBtnFilter.class.getName());
    
   @Override
    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        logger.debug("preValidateAction()");
        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + validationKey);
            logger.trace("  validationCriteria -> " + validationCriteria.toString());
        }
        
        try {
        // The check short-circuits, so when a validator is set the expression_type parameter is
        // never read.
        if (ExpressionHelper.validator != null || isAdvancedExpression(validationCriteria)) {
            status = UIValidationStatus.ENABLED;
        }
        } catch (Exception e) {
            logger.error(e);
        }
        if (logger.isDebugEnabled()) {
            logger.trace("  UIValidationStatus -> " + status);
        }
        return status;
    }
    
   /*
   Return true if advanced expression is selected
   */
    private boolean  isAdvancedExpression(UIValidationCriteria criteria)throws Exception {
       // A null or blank parameter yields false.
       boolean result = false;
       String expressionType = criteria.getTextParameter("expression_type");
       if (expressionType != null && !expressionType.trim().isEmpty()) {
           expressionType = expressionType.trim();
           // The comparison ignores case and surrounding whitespace, so " advanced " also counts.
           if ("Advanced".equalsIgnoreCase(expressionType)) {
               result = true;
           }
       }
       return result;
    }
}
