/*
 * Decides how an item-optionality action appears for one context object. Evaluation starts at
 * HIDDEN. For a Genericizable context object it fetches the option set value assigned to the item,
 * resolved with the page object as a second reference. The action becomes ENABLED only when an
 * option set is found and either the item is configurable or the set supports item choice
 * filtering. The private hasAccess check can then lower ENABLED to DISABLED. Last, the invoking
 * container must be a product or a library, or the status is forced to HIDDEN whatever was decided
 * before.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.identity.IdentityFactory;
import wt.inf.container.WTContainerRef;
import wt.inf.library.WTLibrary;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.pdmlink.PDMLinkProduct;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class AssignItemOptionalityFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(AssignItemOptionalityFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
        // Context objects that are not Genericizable never leave this default.
        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if (logger.isDebugEnabled()) {
            logger.debug("  validationKey -> " + key);
            logger.debug("  validationCriteria -> " + criteria.toString());
            logger.debug("  UIValidationStatus status -> " + status);
        }

        WTReference ref = criteria.getContextObject();
        WTReference pageRef = criteria.getPageObject();

        if (logger.isDebugEnabled()) {
            logger.debug("  REFERENCE OBJECT  -> " + ref);
        }

        if (Genericizable.class.isAssignableFrom(ref.getReferencedClass())) {
            Genericizable item = (Genericizable) ref.getObject();

            try {
                // Uses two references: the assigned option set is looked up for the context
                // reference together with the page reference, and the item's value is then read
                // from it.
                OptionSet optionSet = OptionHelper.service.getAssignedOptionSet(ref, pageRef).getOptionSetValue(item);
                if (logger.isDebugEnabled()) {
                    logger.debug("Registered OptionSet : " + optionSet);
                }
                if (optionSet != null) {
                    status = UIValidationStatus.ENABLED;
                    // The empty branch keeps ENABLED. If the item is neither configurable nor
                    // filtered by item choice, the found option set still yields HIDDEN.
                    if (GenericHelper.isConfigurable(item) || optionSet.isSupportItemChoiceFiltering()) {
                        // enabled
                    } else {
                        status = UIValidationStatus.HIDDEN;
                    }
                }

                // Runs only when the option set result was not HIDDEN, so lacking access turns an
                // ENABLED status into DISABLED.
                if (status != UIValidationStatus.HIDDEN && !hasAccess(criteria, item)) {
                    status = UIValidationStatus.DISABLED;
                }
            } catch (final Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Ignored", e);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("STATUS for " + IdentityFactory.getDisplayIdentity(item).toString() + " -> " + status);
            }
        }

        // Only visible when invoked from a product or a library
        final WTContainerRef invokedFromContainer = criteria.getInvokedFromContainer();
        // Runs last and overrides every earlier result. For example, an item that was ENABLED is
        // HIDDEN when the action is invoked from any other kind of container.
        if (!PDMLinkProduct.class.isAssignableFrom(invokedFromContainer.getReferencedClass())
                && !WTLibrary.class.isAssignableFrom(invokedFromContainer.getReferencedClass())) {
            status = UIValidationStatus.HIDDEN;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Returning STATUS -> " + status);
        }
        return status;
    }

    /**
     * Verify whether the context user has access to the contextObject
     *
     * @throws Exception
     */
    private boolean hasAccess( UIValidationCriteria criteria, Genericizable item ) throws Exception {
        // Starts at true, so when OptionHelper.isIndAssignedExp() returns true no checks run and
        // access is granted.
        boolean access = true;
        if (!OptionHelper.isIndAssignedExp()) {
            // A checked-out item passes only if it is checked out to the requesting user. An item
            // that is not checked out skips this test.
            if (WorkInProgressHelper.isCheckedOut((Workable) item)) {
                access = EnableForCheckedOutObjectsFilter.isCheckedOutToUser(criteria, (Workable) item);
            }
            final WTPrincipal principal = criteria.getUser().getPrincipal();
            // The && short-circuits, so MODIFY permission is not queried once the check-out test
            // has failed.
            access = access && AccessControlHelper.manager.hasAccess(principal, item, AccessPermission.MODIFY);
        }
        return access;
    }
}
