/*
 * Decides whether the Options Manager tab is shown by combining the invoking container's type, the
 * context object's type and the current user's access. With no invoking container the tab stays
 * HIDDEN. For an OptionSet context, READ or MODIFY access on that OptionSet enables the tab.
 * Otherwise, the tab is enabled when an organization, product or library container is combined
 * with a product or library context object and the user holds READ or MODIFY access to the
 * OptionSet type in the container's default domain.
 */
package com.lorlevik.windchill.option.ocm.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.OptionSet;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.WTReference;
import wt.inf.container.OrgContainer;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.inf.library.WTLibrary;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.pdmlink.PDMLinkProduct;
import wt.util.WTException;

public class OptionsManagerTabFilter extends DefaultSimpleValidationFilter {

    private static final Logger logger = LogR.getLogger(OptionsManagerTabFilter.class.getName());

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {

        UIValidationStatus status = UIValidationStatus.HIDDEN;

        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + key);
            logger.trace("  validationCriteria -> " + criteria.toString());
        }

        String action = key.getComponentID();
        String objectType = key.getObjectType();
        if (logger.isTraceEnabled()) {
            logger.trace("  action = " + action);
            logger.trace("  objectType = " + objectType);
        }

        // A WTException thrown in this block is caught below. Because ENABLED is assigned only
        // after the access checks have completed, a failure leaves the status HIDDEN.
        try {

            /*
             *  We will only enable the Option Manager tab in 2 cases:
             *  a) when the context is in an option set.   
             *  
             *  b) when the container is a Product, Library or Organization and the context object
             *  is a Product or Library
             */
            WTPrincipal currentUser = criteria.getUser().getPrincipal();
            WTReference contextRef = criteria.getContextObject();
            WTContainerRef containerRef = criteria.getInvokedFromContainer();
            // The flag ends up as READ OR MODIFY: the second assignment ORs in the earlier result,
            // so either permission alone is enough.
            boolean isPrivleaged = false;
            // The OptionSet context branch is also nested under this check, so an OptionSet
            // context opened without an invoking container stays HIDDEN.
            if (containerRef != null) {
                Class manageableClass = containerRef.getReferencedClass(); // class instanceof the manageable
                // container

                boolean isOrgSelected = OrgContainer.class.isAssignableFrom(manageableClass);
                boolean isProdSelected = PDMLinkProduct.class.isAssignableFrom(manageableClass);
                boolean isLibSelected = WTLibrary.class.isAssignableFrom(manageableClass);

                // This flag describes the context object, while the three flags above describe the
                // invoking container, and the second branch needs both to match. For example, a
                // product container with an OptionSet context uses the first branch, and an
                // organization container with a library context uses the second.
                boolean isOptionSetContainerContext =
                        PDMLinkProduct.class.isAssignableFrom(contextRef.getReferencedClass())
                        || WTLibrary.class.isAssignableFrom(contextRef.getReferencedClass());

                // The OptionSet branch is tested first, so an OptionSet context never reaches the
                // container rule, even when the container type would match.
                if (OptionSet.class.isAssignableFrom(contextRef.getReferencedClass())) {

                    // The object is loaded here because the access check is made on this specific
                    // OptionSet instance rather than on its type.
                    OptionSet optionSet = (OptionSet) contextRef.getObject();

                    isPrivleaged =
                            AccessControlHelper.manager.hasAccess(currentUser, optionSet, AccessPermission.READ);
                    isPrivleaged =
                            AccessControlHelper.manager.hasAccess(currentUser, optionSet, AccessPermission.MODIFY)
                                    || isPrivleaged;

                    if (isPrivleaged) {
                        status = UIValidationStatus.ENABLED;
                    }

                } else if (isOrgSelected || isProdSelected || isLibSelected) {

                    if (isOptionSetContainerContext) {
                        WTContainer mnamgeableContainer = (WTContainer) containerRef.getObject();

                        // With no OptionSet instance available, access is checked by type name
                        // against the container's default domain. This answers whether the user
                        // could read or modify OptionSets created there.
                        isPrivleaged =
                                AccessControlHelper.manager.hasAccess(currentUser, OptionSet.class.getName(),
                                                                      mnamgeableContainer.getDefaultDomainReference(), null,
                                                                      AccessPermission.READ);
                        isPrivleaged =
                                AccessControlHelper.manager.hasAccess(currentUser, OptionSet.class.getName(),
                                                                      mnamgeableContainer.getDefaultDomainReference(), null,
                                                                      AccessPermission.MODIFY) || isPrivleaged;

                        if (isPrivleaged) {
                            status = UIValidationStatus.ENABLED;
                        }
                    }
                }

            }
        } catch (WTException e) {
            // The exception is printed and not logged or rethrown, so the method still returns a
            // status instead of failing the validation.
            e.printStackTrace();
        }

        logger.debug("EXITING performLimitedPreValidation");

        return status;
    }

}
