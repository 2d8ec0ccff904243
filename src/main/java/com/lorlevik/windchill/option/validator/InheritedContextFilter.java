/*
 * Shows an option-set action only when the user may assign or unassign option sets in the invoking
 * container and the context option set is the one assigned to the page's assignable object.
 * preValidateAction runs the permission check and hands the context and page references to
 * validate. validate reduces the context to an option set master reference, resolves the page
 * object through OptionUtility, and asks OptionsClientHelper whether that master is assigned
 * there.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionUtility;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class InheritedContextFilter extends DefaultSimpleValidationFilter {

	
	private static final Logger logger = LogR.getLogger(InheritedContextFilter.class.getName());
	
	/**
	 * Validation method for filtering out irrelevant Option Set assignable objects from a passed in UIValidationCriteria
	 *
	 * @param       validationKey, validationCriteria
	 * @return      UIValidationStatus.ENABLED, UIValidationStatus.HIDDEN, UIValidationStatus.DISABLED;
	 */	
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		if (logger.isTraceEnabled()) {
			logger.trace("  validationKey -> " + validationKey);
			logger.trace("  validationCriteria -> " + validationCriteria);
		}
		
		UIValidationStatus status = UIValidationStatus.HIDDEN;
		try {
			// Without permission the result is HIDDEN. A WTException from the permission check
			// gives DISABLED.
			if (OptionsClientHelper.hasAccessToAssignUnassign(validationCriteria.getUser().getPrincipal(), validationCriteria.getInvokedFromContainer())) {
				
				WTReference pageObject =  validationCriteria.getPageObject();
				WTReference jobContextObj = validationCriteria.getContextObject();
				
				// validate's value is returned as is. It is null when the context is neither an
				// option set nor a master, or when the page object gives no valid assignable.
				return validate(jobContextObj, pageObject);

			} else {
				status = UIValidationStatus.HIDDEN;
			}
		} catch (WTException wte) {
			logger.trace("Exception in InheritedContextFilter.validate", wte);
			status = UIValidationStatus.DISABLED;
		}
		
		return status;
	}
	
	
	
	private UIValidationStatus validate(WTReference contextObject, WTReference pageObject) {
		
		UIValidationStatus returnVal = null;
		try {

			//set the context object
			WTReference contextObjRef = null;
			// An OptionSet context is replaced by its master reference, while a master reference
			// is used unchanged, so both are compared in the same form.
			if (OptionSet.class.isAssignableFrom(contextObject.getReferencedClass())) {
				OptionSet optionSet = (OptionSet)contextObject.getObject();
				contextObjRef = optionSet.getMasterReference();
			} else if (OptionSetMaster.class.isAssignableFrom(contextObject.getReferencedClass())) {
				contextObjRef = contextObject;
			}

			ObjectReference overrideContextObjRef = OptionUtility.getValidOptionSetAssignableRef(pageObject);

			// When either reference is missing, returnVal stays null and neither ENABLED nor
			// HIDDEN is chosen here.
			if ( (contextObjRef != null) && (overrideContextObjRef != null)) {
			
				if (OptionsClientHelper.isAssignedOptionSet(contextObjRef, overrideContextObjRef)) {
					returnVal = UIValidationStatus.ENABLED;
				} else {
					returnVal = UIValidationStatus.HIDDEN;
				}

			}
		} catch (WTException wte) {
			// Any WTException from fetching the option set, resolving the assignable or the
			// assignment check makes the result DISABLED.
			logger.trace("Exception in InheritedContextFilter.validate", wte);
			returnVal =  UIValidationStatus.DISABLED;
		} 
		
		if (logger.isTraceEnabled()) logger.trace("ValidationResult -> " + returnVal);
		
		return returnVal;
	}
}
