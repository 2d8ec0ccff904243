package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.Versioned;

/**
 * The Revise action is ENABLED only for a versioned target passing every check in
 * preValidateAction. Otherwise it stays HIDDEN.
 */
public class ReviseObjectActionFilter extends AbstractValidationFilter {

    /** Class logger */
    private static final Logger logger = LogR.getLogger(ReviseObjectActionFilter.class.getName());
    

    @Override
    public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
        UIValidationStatus status = UIValidationStatus.HIDDEN;
        if (logger.isTraceEnabled()) {
            logger.trace("  validationKey -> " + key);
            logger.trace("  validationCriteria -> " + criteria.toString());
            logger.trace("  UIValidationStatus status -> " + status);
        }
        try {
            WTReference objectToRevise = getTargetObject(criteria);
            if(objectToRevise != null) {
            	if((objectToRevise.getObject() instanceof Versioned) ) {
            		Versioned versionedObj = (Versioned)objectToRevise.getObject();
            		// All four conditions must hold. Because && short-circuits, the revisable and
            		// access checks run only after the revise-allowed and Platform Structures user
            		// checks pass.
            		if (VersionControlHelper.isReviseAllowed(versionedObj, false) && PlatformStructuresFacade.isPlatformStructuresUser() && isRevisable(versionedObj) && hasReviseAccess(criteria, versionedObj)) {
            			status  =   UIValidationStatus.ENABLED;            		
            		}
            	}
            }  
        } 
        catch (WTException e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * Gets the selected object from UIValidationCriteria object
     * @param criteria
     * @return reference to the selected object
     * @throws WTException
     */
    public static WTReference getTargetObject (UIValidationCriteria criteria) throws WTException { 
        return AbstractValidationFilter.getTargetObject(criteria);
    }
    
    /**
     * Determine whether an object is revisable
     * @param object
     * @return Boolean
     * @throws WTException
     */
    private boolean isRevisable(Versioned object) throws WTException {
        return VersionControlHelper.service.isRevisable(object, false);
    }
    
    /**
     * Indicates if the user has REVISE access on the given object
     * @param criteria
     * @param targetObject
     * @return true if the current principal has REVISE access
     * @throws WTException
     */
    private static boolean hasReviseAccess(final UIValidationCriteria criteria, final Object targetObject) throws WTException {
        // Access is checked for the user carried in the criteria, with the REVISE permission.
        WTPrincipal currentPrincipal = criteria.getUser().getPrincipal();
        return AccessControlHelper.manager.hasAccess(currentPrincipal, targetObject, AccessPermission.REVISE);
    }

}
