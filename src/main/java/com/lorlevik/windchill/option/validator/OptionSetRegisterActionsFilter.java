/*
 * Decides whether the option-set register actions show. The action is enabled only when the user's
 * principal passes OptionsClientHelper.hasAccessToAssignUnassign for the container the action was
 * invoked from, and is hidden otherwise. The context object is read only for debug logging. An
 * exception from the access check is printed and leaves the action hidden.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;

/**
 * Provides this action enablement
 * OptionSetRegisterActionsFilter
 *
 */

public class OptionSetRegisterActionsFilter extends DefaultSimpleValidationFilter {
	
	

	private static final Logger logger = LogR.getLogger(OptionSetRegisterActionsFilter.class.getName());
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

		// Hidden is the starting value, so a denied check or a thrown exception returns it
		// unchanged.
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		

		WTReference objectRef = criteria.getContextObject();
		Class refClass = objectRef.getReferencedClass();
		if(logger.isDebugEnabled()){
			logger.debug(" ***** REFERENCED CLASS : " + refClass);
			logger.debug(" ***** objectRef  : " + objectRef);
		}
				

		try{	
			WTContainerRef partContainer = criteria.getInvokedFromContainer();
			if(OptionsClientHelper.hasAccessToAssignUnassign(criteria.getUser().getPrincipal(), partContainer)){
					status = UIValidationStatus.ENABLED;
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		return status;
	}
}
