/*
 * Checks out, checks in, or undoes the checkout of a Windchill workable named by a reference
 * string, and returns a reference string with its colons percent-encoded. Each operation resolves
 * the reference through getWorkable and runs a full validation through DefaultWIPValidator. It
 * calls the work-in-progress service only when the validation status is ENABLED. Failures inside
 * each operation's try block are logged, not thrown, so the caller then gets the encoded input
 * reference back.
 */
package com.lorlevik.windchill.enterprise.wip.service;

import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.enterprise.wip.DefaultWIPValidator;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.folder.Folder;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class WorkableServiceImpl implements WorkableService {
    private static final Logger logger = LogR.getLogger(WorkableServiceImpl.class.getName());
    /**
     * Shared by every call on this instance, both to resolve incoming reference strings and to
     * build the returned ones.
     */
    private ReferenceFactory rf = new ReferenceFactory();
    private DefaultWIPValidator validator = new DefaultWIPValidator();

    public WorkableServiceImpl() {
    }

    /**
     * Returns the working copy's reference after a successful checkout; if validation does not
     * return ENABLED, or a step in the try block fails, it returns the input reference instead.
     */
    public String checkout(String workableRef) throws Exception {
        String checkedInWorkableRef = workableRef;
        // Fetched before the try block, so a failure here reaches the caller instead of being
        // logged.
        Folder coFolder = WorkInProgressHelper.service.getCheckoutFolder();

        try {
            Workable theWorkable = this.getWorkable(workableRef);
            UIValidationResult result = this.validator.performCheckoutValidation(UIValidationKey.newInstance("checkout"), theWorkable, "full");
            if (UIValidationStatus.ENABLED == result.getStatus()) {
                CheckoutLink checkoutLink = WorkInProgressHelper.service.checkout(theWorkable, coFolder, (String)null, true);
                checkedInWorkableRef = this.rf.getReferenceString(checkoutLink.getWorkingCopy());
            }
        } catch (Exception exception) {
            logger.error("Unable to check out " + workableRef, exception);
        }

        return this.encode(checkedInWorkableRef);
    }

    /**
     * Only a working copy is checked in; for any other object the original reference is returned
     * unchanged. The validator also receives the session principal, cast to WTUser.
     */
    public String checkin(String workableRef) throws Exception {
        String checkedInWorkableRef = workableRef;

        try {
            Workable theWorkable = this.getWorkable(workableRef);
            if (WorkInProgressHelper.isWorkingCopy(theWorkable)) {
                WTUser user = (WTUser)SessionHelper.manager.getPrincipal();
                UIValidationResult result = this.validator.performCheckinValidation(UIValidationKey.newInstance("checkin"), theWorkable, "full", user);
                if (UIValidationStatus.ENABLED == result.getStatus()) {
                    // Checked in with an empty note; the result is the checked-in object, whose
                    // reference replaces the input.
                    Workable checkedInWorkable = WorkInProgressHelper.service.checkin(theWorkable, "");
                    checkedInWorkableRef = this.rf.getReferenceString(checkedInWorkable);
                }
            }
        } catch (Exception exception) {
            logger.error("Unable to check in", exception);
        }

        return this.encode(checkedInWorkableRef);
    }

    /**
     * Uses the same working-copy guard as checkin, and returns the reference of the object that
     * the undo call hands back.
     */
    public String undoCheckout(String workableRef) throws Exception {
        String checkedInWorkableRef = workableRef;

        try {
            Workable theWorkable = this.getWorkable(workableRef);
            if (WorkInProgressHelper.isWorkingCopy(theWorkable)) {
                UIValidationResult result = this.validator.performUndoCheckOutValidation(UIValidationKey.newInstance("undocheckout"), theWorkable, "full");
                if (UIValidationStatus.ENABLED == result.getStatus()) {
                    Workable checkedInWorkable = WorkInProgressHelper.service.undoCheckout(theWorkable);
                    checkedInWorkableRef = this.rf.getReferenceString(checkedInWorkable);
                }
            }
        } catch (Exception exception) {
            logger.error("Unable to undo checkout", exception);
        }

        return this.encode(checkedInWorkableRef);
    }

    /**
     * Casts the referenced object to Workable; a non-workable object raises ClassCastException,
     * which the callers' catch blocks log.
     */
    private Workable getWorkable(String workableRef) throws WTException {
        return (Workable)this.rf.getReference(workableRef).getObject();
    }

    /**
     * Replaces every colon, for example "wt.part.WTPart:123" becomes "wt.part.WTPart%3A123".
     */
    private String encode(String ref) {
        return ref.replaceAll(":", "%3A");
    }
}
