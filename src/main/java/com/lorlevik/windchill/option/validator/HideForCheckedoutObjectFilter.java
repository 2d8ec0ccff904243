/*
 * Hides an action when the working copy of the context object is a checked-out Workable, and
 * enables it otherwise, including for a null reference or an object that is not Workable.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Hides the action for checked out objects
 *
 */

public class HideForCheckedoutObjectFilter extends DefaultSimpleValidationFilter {
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		UIValidationStatus status = ( isCheckedOut(validationCriteria.getContextObject_workingCopy()) ? UIValidationStatus.HIDDEN : UIValidationStatus.ENABLED );
		return status;
	}
	
	protected boolean isCheckedOut(WTReference objectRef) {
		try {
			// Short-circuit order matters: the cast and checkout query run only after the null and
			// Workable class checks pass. A checked WTException is rethrown wrapped in
			// WTRuntimeException because preValidateAction declares no checked exceptions, while
			// runtime exceptions pass through unchanged.
			return objectRef != null && Workable.class.isAssignableFrom(objectRef.getReferencedClass()) && WorkInProgressHelper.isCheckedOut((Workable) objectRef.getObject());
		} catch (WTRuntimeException wtre) {
			throw wtre;
		} catch (WTException wte) {
			throw new WTRuntimeException(wte);
		}
	}
}
