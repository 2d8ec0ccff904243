/*
 * Shows an action for a checked-out object only to the user who holds the checkout.
 * preValidateAction starts from ENABLED and hides the action when the context object is a Workable
 * checked out to someone else, using isCheckedOutToUser to compare against the current principal.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Filter that enables an action if the current user is the user that has the object checked out
 *
 */
public class EnableForCheckedOutObjectsFilter extends AbstractValidationFilter {
    
    private static final Logger logger = LogR.getLogger(EnableForCheckedOutObjectsFilter.class.getName());

    public EnableForCheckedOutObjectsFilter() {
    }

    // UIComponentValidator Methods
    @Override
    public UIValidationStatus preValidateAction( UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
        // Objects that are not Workable, or not checked out, keep ENABLED.
        UIValidationStatus status = UIValidationStatus.ENABLED;
        try {
            WTReference ref = validationCriteria.getContextObject();
            Persistable obj = ref.getObject();

            if ( obj instanceof Workable ) {
                Workable wrkblObject = (Workable) obj;
                if ( WorkInProgressHelper.isCheckedOut(wrkblObject) ) {
                    status = isCheckedOutToUser( validationCriteria, wrkblObject ) ? UIValidationStatus.ENABLED : UIValidationStatus.HIDDEN;
                }
            }

        } catch( Exception e ) {
            // Errors are logged and the action stays ENABLED, because status is only reassigned
            // after both checkout checks succeed.
            logger.error("Exception while checking if the object is checked out to the current user.", e);
        }
        return status;
    }

    protected static boolean isCheckedOutToUser( UIValidationCriteria validationCriteria, Workable component ) throws WTException {
            // Casts the principal to WTUser. A principal of another type throws
            // ClassCastException, which preValidateAction catches, leaving the action ENABLED.
            return WorkInProgressHelper.isCheckedOut( component, (WTUser)validationCriteria.getUser().getPrincipal() );
    }
}
