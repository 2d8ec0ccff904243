/*
 * Enables an action only when the context object is a checked-out Workable and one of two owner
 * tests passes. Either EnableForCheckedOutObjectsFilter.isCheckedOutToUser reports it as checked
 * out to the current user, or that user administers the parent container. Every other case hides
 * it, including a null reference or an object that is not checked out.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import wt.fc.WTReference;
import wt.inf.container.WTContainerHelper;
import wt.org.WTUser;
import wt.util.WTException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
*
* Only enable the checked out objects which are checked out to the current
* user or, when the current user is a container admin, checked out to another
* user
*
*/

public class HideForUncheckedoutObjectFilter extends DefaultSimpleValidationFilter {

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey,
			UIValidationCriteria validationCriteria) {
		UIValidationStatus status = (isCheckedOutByOwner(validationCriteria.getContextObject(), validationCriteria)
				? UIValidationStatus.ENABLED : UIValidationStatus.HIDDEN);
		return status;
	}

	protected boolean isCheckedOutByOwner(WTReference objectRef, UIValidationCriteria validationCriteria) {
		try {
			// The principal is fetched and cast to WTUser before any other check, so this runs
			// even when objectRef is null.
			WTUser user = (WTUser) validationCriteria.getUser().getPrincipal();
			// Because || short-circuits, the administrator query runs only when the object is
			// checked out but not to this user. A checked WTException is wrapped in
			// WTRuntimeException, and runtime exceptions are rethrown unchanged.
			return objectRef != null && Workable.class.isAssignableFrom(objectRef.getReferencedClass())
					&& WorkInProgressHelper.isCheckedOut((Workable) objectRef.getObject())
					&& (EnableForCheckedOutObjectsFilter.isCheckedOutToUser(validationCriteria, (Workable) objectRef.getObject())
							|| WTContainerHelper.service.isAdministrator(validationCriteria.getParentContainer(), user));
		} catch (WTRuntimeException wtre) {
			throw wtre;
		} catch (WTException wte) {
			throw new WTRuntimeException(wte);
		}
	}
}
