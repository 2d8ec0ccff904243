// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.wip;

import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmURLFactoryBean;
import com.lorlevik.netmarkets.util.misc.NetmarketURL;

import wt.fc.Persistable;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/** Check out, check in and undo checkout from the UI. */
public class WIPUtils {

    private static final DefaultWIPValidator VALIDATOR = new DefaultWIPValidator();

    protected WIPUtils() {
    }

    /** Whether the object can be worked on at all (it is workable). */
    public static boolean enableableObject(Persistable object) {
        return object instanceof Workable;
    }

    public static boolean isCheckOutValid(Persistable object, String mode) throws WTException {
        return object instanceof Workable && VALIDATOR.performCheckoutValidation(UIValidationKey.newInstance("checkout"),
                (Workable) object, mode).getStatus() == UIValidationStatus.ENABLED;
    }

    /** Checks the object out; gives its working copy. */
    public static Persistable getCheckOutObject(Persistable object) throws WTException {
        try {
            return WorkInProgressHelper.service.checkout((Workable) object, WorkInProgressHelper.service.getCheckoutFolder(), "")
                    .getWorkingCopy();
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** Checks the working copy in; gives the new iteration. */
    public static Persistable getCheckInObject(Persistable workingCopy) throws WTException {
        try {
            return WorkInProgressHelper.service.checkin((Workable) workingCopy, "");
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    /** Drops the working copy; gives the original. */
    public static Persistable getUndoCheckOutObject(Persistable workingCopy) throws WTException {
        try {
            return WorkInProgressHelper.service.undoCheckout((Workable) workingCopy);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
    }

    public static String getInfoPageUrlForOid(NmOid oid, NmURLFactoryBean urlFactoryBean) throws WTException {
        return NetmarketURL.buildURL(urlFactoryBean, "object", "view", oid);
    }
}
