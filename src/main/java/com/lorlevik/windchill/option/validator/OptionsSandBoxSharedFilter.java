/*
 * Hides an action when the parent container of the validation criteria is a Project2 or a
 * subclass, and enables it in every other container. Trace logging records the key, the criteria,
 * and the status before and after the check.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.projmgmt.admin.Project2;

public class OptionsSandBoxSharedFilter extends AbstractValidationFilter {
	
	 
    private static final Logger logger = LogR.getLogger(OptionsSandBoxSharedFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria){

        UIValidationStatus status = UIValidationStatus.ENABLED;
        
        if (logger.isTraceEnabled()) {
        	 logger.trace ("  validationKey -> " +  validationKey);
        	 logger.trace ("  validationCriteria -> " +  validationCriteria.toString());
        	 logger.trace ("  UIValidationStatus status -> " +  status);
        }

    	WTReference reference = validationCriteria.getParentContainer();
	
		// The parent container reference must be non-null, because nothing here catches a
		// NullPointerException from it.
		if (Project2.class.isAssignableFrom(reference.getReferencedClass())) {
	        status = UIValidationStatus.HIDDEN;
		} 
		
        if (logger.isTraceEnabled()) {
   	     logger.trace("  UIValidationStatus status -> " +  status);
       }
		 return status;
    }
}
