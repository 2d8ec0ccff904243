/*
 * Enables an action only for users whom PlatformStructuresFacade reports as Platform Structures
 * users, using the principal of the user in the validation criteria. Every other outcome leaves
 * the action hidden, including a WTException from the facade, which is logged as an error and not
 * rethrown. Debug logging brackets the check with the key, the criteria and the status at start
 * and end.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * A validation filter for Platform Structures functionality to determine 
 * whether the user is a Platform Structures user.
 * 
 */
public class PlatformStructuresUserFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(PlatformStructuresUserFilter.class.getName());

	
	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey validationKey, final UIValidationCriteria validationCriteria){
		
		// Hidden is the starting value, so the action appears only after a positive check.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
     	
		if(logger.isDebugEnabled()){
			logger.debug("  validationKey @ START -> " +  validationKey);
			logger.debug("  validationCriteria @ START -> " +  validationCriteria);
			logger.debug("  validationStatus @ START -> " +  status);
		}
		
        try {
			if (PlatformStructuresFacade.isPlatformStructuresUser(validationCriteria.getUser().getPrincipal())) {
			   	 status = UIValidationStatus.ENABLED;
			 }
		} catch (WTException ex) {
			logger.error("Exception while checking for a Platform Structures user.", ex);
		}
      	 
         if(logger.isDebugEnabled()){
 			logger.debug("  validationKey @ END -> " +  validationKey);
 			logger.debug("  validationCriteria @ END -> " +  validationCriteria);
 			logger.debug("  validationStatus @ END -> " +  status);
         }
         
         return status;
	}
}
