/*
 * Decides whether the Options tab is shown on group, container and OptionSet OCM pages.
 * preValidateAction returns ENABLED when the context reference's class is Group, WTContainer or
 * OptionSet, or a subclass of any of them, and HIDDEN otherwise.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;

/**
 * Custom OCM filter for Options tab of group, container and OptionSet OCMs
 *
 */
public class OptionsTabFilter extends DefaultSimpleValidationFilter {
	
	private static final Logger logger = LogR.getLogger(OptionsTabFilter.class.getName());
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		UIValidationStatus status = UIValidationStatus.HIDDEN;

		// Output the validation keys and criteria to the log file
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + key);
			logger.trace("  validationCriteria -> " + criteria.toString());
		}	
		
		WTReference ctxObj = criteria.getContextObject();
		// The three type tests are alternatives, so any one match enables the tab. Only the
		// reference's class is examined, so no object is loaded. An Option or Choice context fails
		// all three tests and stays HIDDEN.
		if (Group.class.isAssignableFrom(ctxObj.getReferencedClass()) 
				|| WTContainer.class.isAssignableFrom(ctxObj.getReferencedClass()) || OptionSet.class.isAssignableFrom(ctxObj.getReferencedClass())){            
			status = UIValidationStatus.ENABLED;		
		}
		
    	return status;
	} 
}
