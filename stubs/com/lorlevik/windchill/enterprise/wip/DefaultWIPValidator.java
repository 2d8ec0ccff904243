// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.wip;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import wt.fc.ObjectReference;
import wt.org.WTPrincipal;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Whether check out, check in and undo checkout are allowed: check out for an object nobody has
 * checked out, check in (by the user who checked it out) and undo checkout for a working copy.
 */
public class DefaultWIPValidator extends DefaultUIComponentValidator {

    public UIValidationResult performCheckoutValidation(UIValidationKey key, Workable object, String mode)
            throws WTException {
        boolean allowed = !WorkInProgressHelper.isCheckedOut(object) && !WorkInProgressHelper.isWorkingCopy(object);
        return result(key, object, allowed);
    }

    public UIValidationResult performCheckinValidation(UIValidationKey key, Workable object, String mode, WTPrincipal user)
            throws WTException {
        boolean allowed = WorkInProgressHelper.isWorkingCopy(object)
                && WorkInProgressHelper.isCheckedOut(WorkInProgressHelper.service.originalCopyOf(object), user);
        return result(key, object, allowed);
    }

    public UIValidationResult performUndoCheckOutValidation(UIValidationKey key, Workable object, String mode)
            throws WTException {
        return result(key, object, WorkInProgressHelper.isWorkingCopy(object));
    }

    private static UIValidationResult result(UIValidationKey key, Workable object, boolean allowed) {
        return UIValidationResult.newInstance(key, allowed ? UIValidationStatus.ENABLED : UIValidationStatus.DISABLED,
                ObjectReference.newObjectReference(object));
    }
}
