/*
 * Decides whether the support item choice field is shown for the current context object. The
 * status starts as HIDDEN. A context object that implements Genericizable is loaded and switched
 * to ENABLED. It is hidden again only when it is not configurable and its assigned option set has
 * support item choice filtering turned off. A WTException from these lookups is printed, and the
 * status reached so far is returned.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Filter implementation for the Support Item Choice field.
 */



public class SupportNonConfigurableItemChoicesFilter extends AbstractValidationFilter {

	private static final Logger logger = LogR.getLogger(SupportNonConfigurableItemChoicesFilter.class.getName());

	public SupportNonConfigurableItemChoicesFilter() {
	}
    
   @Override
   public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
	   
        // HIDDEN is the default, so a context object that is not Genericizable never shows the
        // field.
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria.toString());
			logger.trace("  UIValidationStatus status -> " + status);
		}
	
		try {
			WTReference ref = validationCriteria.getContextObject();
			
			Class<?> referencedClass = ref.getReferencedClass();

			// The referenced class is checked before the object is loaded, so getObject and the
			// cast below only run for Genericizable objects.
			if (Genericizable.class.isAssignableFrom(referencedClass)) {
				status = UIValidationStatus.ENABLED;
				Genericizable obj = (Genericizable) ref.getObject();
				OptionSet optionSet = OptionHelper.service.getAssignedOptionSet(ref, null).getOptionSet();
				
				// Either condition keeps the field enabled. A non-configurable object with
				// filtering false is hidden; a non-configurable object with filtering true stays
				// enabled.
				if(!GenericHelper.isConfigurable(obj) && !optionSet.isSupportItemChoiceFiltering()){
						status = UIValidationStatus.HIDDEN;
				}
			}
        } catch (WTException e) {
        	// If the exception comes after the status was set to ENABLED, ENABLED is what gets
        	// returned.
        	e.printStackTrace();
        }
		return status;
    }

}
