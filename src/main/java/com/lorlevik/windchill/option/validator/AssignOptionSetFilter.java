/*
 * Refines the status from HasOptionSetDelegateFilter. A HIDDEN parent result is kept. Any other
 * parent result is replaced by ENABLED or HIDDEN, depending on whether the option set delegate for
 * the context object allows assigning an option set.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

public class AssignOptionSetFilter extends HasOptionSetDelegateFilter {

    public AssignOptionSetFilter() {
        super();
    }

    /**
     * (non-Javadoc)
     *
     * @see com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter#preValidateAction(com.lorlevik.core.ui.validation.UIValidationKey,
     * com.lorlevik.core.ui.validation.UIValidationCriteria)
     */
    @Override
    public UIValidationStatus preValidateAction( UIValidationKey key, UIValidationCriteria criteria ) {
        UIValidationStatus status = super.preValidateAction(key, criteria);

        // Returning early means the delegate is never consulted for hidden actions.
        if (status.equals(UIValidationStatus.HIDDEN)) {
            return status;
        }

        // see if assignable
        return getOptionSetFetcherDelegate(getContextObj(criteria)).isAssignOptionSetAllowed() ? UIValidationStatus.ENABLED
                : UIValidationStatus.HIDDEN;
    }

}
