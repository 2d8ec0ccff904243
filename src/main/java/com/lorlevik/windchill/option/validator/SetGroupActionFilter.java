/*
 * Shows the set-group action only in a container context reached from the option manager component
 * or with no component context, and hides it otherwise.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.util.WTException;

public class SetGroupActionFilter extends AbstractValidationFilter {
    private static final Logger logger = LogR.getLogger(SetGroupActionFilter.class.getName());
    
    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        
        if(logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + key);
            logger.trace("  validationCriteria -> " + criteria);
            logger.trace("  UIValidationStatus status -> " + status);
        }
        
        // Any WTException while resolving the OCM context is printed and the action stays HIDDEN.
        try {
            WTReference contextRef = getOcmContextObject(criteria);
            Class<?> clazz = contextRef.getReferencedClass();
            String componentContext = criteria.getCompContext();

            // For $optionmanager$ component or no component context, in a container context
            if ((componentContext.contains("$optionmanager$") || "none".equals(componentContext)) && WTContainer.class.isAssignableFrom(clazz)) {
                status = UIValidationStatus.ENABLED;
            }
        } catch(WTException e) {
            e.printStackTrace();
        }
        
        return status;
    }

}
