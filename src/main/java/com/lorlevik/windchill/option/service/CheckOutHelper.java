package com.lorlevik.windchill.option.service;

import com.lorlevik.windchill.option.model.ChoiceRule;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Check out and check in of option objects on the user's behalf. Each method takes any object and
 * gives back the one to go on with; null and objects that are not workable come back unchanged.
 */
public final class CheckOutHelper {

    private CheckOutHelper() {
    }

    /**
     * The working copy of the object: the one the user has already, else a new one (the host links
     * the rules of an option set to its working copy too).
     */
    public static Persistable doCheckOut(Persistable object) throws WTException {
        if (!(object instanceof Workable)) {
            return object;
        }
        Workable workable = (Workable) object;
        if (WorkInProgressHelper.isCheckedOut(workable, SessionHelper.getPrincipal())) {
            return WorkInProgressHelper.service.workingCopyOf(workable);
        }
        try {
            return WorkInProgressHelper.service
                    .checkout(workable, WorkInProgressHelper.service.getCheckoutFolder(), null).getWorkingCopy();
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** The object checked in, when the user has it checked out; else the object itself. */
    public static Persistable doCheckIn(Persistable object) throws WTException {
        if (!(object instanceof Workable)
                || !WorkInProgressHelper.isCheckedOut((Workable) object, SessionHelper.getPrincipal())) {
            return object;
        }
        try {
            return WorkInProgressHelper.service.checkin(WorkInProgressHelper.service.workingCopyOf((Workable) object), null);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** Drops the user's working copy and gives back the original; else the object itself. */
    public static Persistable undoCheckOut(Persistable object) throws WTException {
        if (!(object instanceof Workable)
                || !WorkInProgressHelper.isCheckedOut((Workable) object, SessionHelper.getPrincipal())) {
            return object;
        }
        try {
            return WorkInProgressHelper.service.undoCheckout(WorkInProgressHelper.service.workingCopyOf((Workable) object));
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** The working copy of a checked-out object, else the object. */
    public static Persistable getWorkingCopy(Persistable object) throws WTException {
        return object instanceof Workable ? WorkInProgressHelper.service.workingCopyOf((Workable) object) : object;
    }

    /** The original of a working copy, else the object. */
    public static Persistable getOriginalCopy(Persistable object) throws WTException {
        return object instanceof Workable ? WorkInProgressHelper.service.originalCopyOf((Workable) object) : object;
    }

    /**
     * Whether the user may change the rule: it is the latest iteration, nobody else has it checked
     * out, and the user has modify access.
     */
    public static boolean canModify(ChoiceRule rule) throws WTException {
        if (rule == null || !rule.isLatestIteration()) {
            return false;
        }
        if (WorkInProgressHelper.isCheckedOut(rule) && !WorkInProgressHelper.isCheckedOut(rule, SessionHelper.getPrincipal())) {
            return false;
        }
        return AccessControlHelper.manager.hasAccess(rule, AccessPermission.MODIFY);
    }
}
