package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.org.WTPrincipal;
import wt.util.WTException;

/**
 * Base for filters that need a permission check on the context object or need the OCM context,
 * target or primary object of a validation.
 */
public abstract class AbstractValidationFilter extends DefaultSimpleValidationFilter {
	
	/**
	 * Checks the criteria's user, not the session principal, for the given permission on the
	 * context object, which must be Persistable.
	 */
	public boolean hasAccess( UIValidationCriteria validationCriteria, AccessPermission accessPermission )throws WTException{
		final WTPrincipal principal = validationCriteria.getUser().getPrincipal();
		final WTReference contextObjectRef = validationCriteria.getContextObject();
		final Persistable contextObject = (Persistable) contextObjectRef.getObject();
		return AccessControlHelper.manager.hasAccess(principal, contextObject, accessPermission);
	}

	/**
	 * Calculates the context object that can be used in calling methods in the OMC servlet 
	 * @throws WTException 
	 */
	public static WTReference getOcmContextObject( UIValidationCriteria validationCriteria ) throws WTException {
		// default to the page object
		WTReference ocmContextObject = validationCriteria.getPageObject();
		// A non-null OCM context object replaces the page object. Otherwise the page object is
		// returned.
		final WTReference ocmCtxtObj = OptionsClientHelper.getOCMContextObject(validationCriteria);
		if (ocmCtxtObj != null) {
			ocmContextObject = ocmCtxtObj;
		}
		return ocmContextObject;
	}
	
	/**
	 * Calculates the target object of an OCM-based action
	 * 
	 * @throws WTException
	 */
	public static WTReference getTargetObject( UIValidationCriteria criteria ) throws WTException {
		// The page object is returned unless an OCM context exists and carries a target oid.
		WTReference targetObjectReference = criteria.getPageObject();
		// get the context from the validation criteria
		final NmContext ctxt = OptionsClientHelper.getContext(criteria);
		if (ctxt != null) {
			// If we are here, then we have an OCM page, so let's calculate the target object
			final NmOid targetOid = ctxt.getTargetOid();
			if (targetOid != null) {
				targetObjectReference = targetOid.getWtRef();
			}
		}
		return targetObjectReference;		
	}

	/**
	 * Calculates the primary object of an OCM-based action
	 * 
	 * @throws WTException
	 */
	@SuppressWarnings("deprecation")
	public static WTReference getPrimaryObject( UIValidationCriteria criteria ) throws WTException {
		// The page object is returned unless an OCM context exists and carries a primary oid.
		WTReference primaryObject = criteria.getPageObject();
		// get the context from the validation criteria
		final NmContext ctxt = OptionsClientHelper.getContext(criteria);
		if (ctxt != null) {
			// If we are here, then we have an OCM page, so let's calculate the primary object
			final NmOid primaryOid = ctxt.getPrimaryOid();
			if (primaryOid != null) {
				primaryObject = primaryOid.getWtRef();
			}
		}
		return primaryObject;		
	}
	
}
