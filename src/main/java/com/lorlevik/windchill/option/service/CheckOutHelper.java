package com.lorlevik.windchill.option.service;

import java.util.Enumeration;

import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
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
     * The working copy of the object: the one the user has already, else a new one. The rules of
     * an option set are linked to its working copy too.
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
            Workable workingCopy = WorkInProgressHelper.service
                    .checkout(workable, WorkInProgressHelper.service.getCheckoutFolder(), null).getWorkingCopy();
            if (workingCopy instanceof OptionSet) {
                copyRuleLinks((OptionSet) workable, (OptionSet) workingCopy);
            }
            return workingCopy;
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

    /** Links the rules of the original option set to its working copy. */
    private static void copyRuleLinks(OptionSet original, OptionSet workingCopy) throws WTException {
        WTSet links = new WTHashSet();
        for (Enumeration e = PersistenceHelper.manager.navigate(original, OptionSetChoiceRuleLink.CHOICE_RULE_ROLE,
                OptionSetChoiceRuleLink.class, false); e.hasMoreElements();) {
            OptionSetChoiceRuleLink link = (OptionSetChoiceRuleLink) e.nextElement();
            OptionSetChoiceRuleLink copy = OptionSetChoiceRuleLink.newOptionSetChoiceRuleLink(link.getChoiceRule(), workingCopy);
            try {
                copy.setMerged(link.isMerged());
            } catch (WTPropertyVetoException x) {
                throw new WTException(x);
            }
            links.add(copy);
        }
        PersistenceHelper.manager.store(links);
    }
}
