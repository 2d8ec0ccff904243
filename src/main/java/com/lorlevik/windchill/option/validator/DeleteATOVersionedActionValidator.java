/*
 * Shows the delete action only when both the page and the context object are versioned. The user
 * must be a platform-structures user holding DELETE access, and the object must be its latest
 * iteration, the newest version, and not the only version left. Choice rules must also be local;
 * other versioned objects pass once the shared checks hold. The status starts HIDDEN, a
 * WTException is logged and keeps it hidden, and the start and end values are debug-logged.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.model.ChoiceRule;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.Versioned;

/**
 * This is a Delete Action Validator for versioned platform structures objects
 **/

public class DeleteATOVersionedActionValidator extends DefaultUIComponentValidator {

    private static final Logger logger = LogR.getLogger(DeleteATOVersionedActionValidator.class.getName());

    public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {

        UIValidationStatus status = UIValidationStatus.HIDDEN;
        if (logger.isDebugEnabled()) {
            logger.debug(" validationKey @ START -> " + validationKey);
            logger.debug(" validationCriteria @ START -> " + validationCriteria);
            logger.debug(" UIValidationStatus @ START status -> " + status);
        }

        WTReference pageObject = validationCriteria.getPageObject();
        // Both page and context must be versioned. A null reference on either side skips every
        // check and keeps HIDDEN.
        if (pageObject != null && Versioned.class.isAssignableFrom(pageObject.getReferencedClass())) {

            WTReference contextObject = validationCriteria.getContextObject();
            if (contextObject != null && Versioned.class.isAssignableFrom(contextObject.getReferencedClass())) {

                try {
                    Object obj = contextObject.getObject();
                    Versioned contextObj = (Versioned) obj;
                    WTPrincipal currentUser = validationCriteria.getUser().getPrincipal();
                    // The three checks short-circuit in order, so the access and version queries
                    // run only for platform-structures users.
                    if (PlatformStructuresFacade.isPlatformStructuresUser(currentUser)
                            && hasDeletePermission(contextObj, currentUser) && isLatestVersion(contextObj)) {
                        // A ChoiceRule must also be local. A non-local rule stays HIDDEN even when
                        // the user holds delete access and the version checks pass.
                        if (contextObj instanceof ChoiceRule) {
                            if (((ChoiceRule) contextObj).isLocal()) {
                                status = UIValidationStatus.ENABLED;
                            }
                        } else {
                            status = UIValidationStatus.ENABLED;
                        }
                    }
                } catch (WTException wte) {
                    logger.error("Exception occured in preValidateAction", wte);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" validationKey @ END -> " + validationKey);
            logger.debug(" validationCriteria @ END -> " + validationCriteria);
            logger.debug(" UIValidationStatus @ END status -> " + status);
        }

        return status;
    }

    /**
     * Asks the access manager whether this principal has DELETE permission on the object itself.
     */
    private boolean hasDeletePermission(Versioned obj, WTPrincipal currentUser) throws WTException {
        return AccessControlHelper.manager.hasAccess(currentUser, obj, AccessPermission.DELETE);
    }

    /**
     * Returns true only for the latest iteration when allVersionsOf yields more than one version
     * and its first element equals the object, the element the check treats as the newest. For
     * example, one version returns false, so the last remaining revision cannot be deleted, and an
     * object that is not the first element is a non-latest version.
     */
    private boolean isLatestVersion(Versioned contextObj) throws WTException {
        if (contextObj.isLatestIteration()) {
            QueryResult clrVersions = VersionControlHelper.service.allVersionsOf(contextObj);
            if (clrVersions.size() <= 1 || !clrVersions.nextElement().equals(contextObj)) {
                logger.debug("Rule is only remaining Revision or non-latest Version - Hiding Delete Action.");
                return false;
            }
            return true;
        }
        logger.debug("Rule is only remaining Revision or non-latest Version - Hiding Delete Action.");
        return false;
    }
}
