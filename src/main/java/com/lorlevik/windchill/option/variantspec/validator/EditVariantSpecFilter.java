/*
 * Decides whether the edit action on a variant specification is hidden, enabled or disabled. It
 * first runs the base filter, which fills the inherited state flags, and returns a HIDDEN answer
 * from it unchanged; otherwise the flags can only lower the result to DISABLED.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * Validates "Edit" variant specification action.
 */
public class EditVariantSpecFilter extends VariantSpecFilter {

	private static final Logger logger = LogR.getLogger(EditVariantSpecFilter.class.getName());

	
	/**
	 * Validation method. Use super class to check if the context object is an instance of <code>VariantSpec</code>
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		logger.debug("inside EditVariantSpecFilter");
		
		UIValidationStatus result = super.preValidateAction(key, criteria);
		if (UIValidationStatus.HIDDEN == result) {
			return result;
		}

		// The latest-criteria flag survives only for the reconfigure component; for any other ID
		// it becomes false, so that condition cannot disable the action.
		this.isLatestConfigSpec = ("reconfigure".equals(key.getComponentID()) && (this.isLatestConfigSpec == true));

		if(!canModify || !isLatestIteration || !isGPReadable || isLatestConfigSpec == true 
				|| (isCheckedOut == true && isOwner == false) || isSandboxShared== true) {
			result = UIValidationStatus.DISABLED;
		}
		
		if (logger.isDebugEnabled()){ logger.debug("inside EditVariantSpecFilter result ..." + result);}
		return result;
	}

}
