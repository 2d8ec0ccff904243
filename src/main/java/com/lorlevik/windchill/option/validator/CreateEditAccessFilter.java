/*
 * Enables an action only when the current user holds MODIFY permission for the action's object
 * type in the default domain of the container the action was invoked from. preValidateAction
 * resolves the type class from the validation key, the principal from the criteria and the
 * container from the invoking-container reference, then asks AccessControlHelper. In every other
 * case, including any exception, the action stays HIDDEN.
 */
package com.lorlevik.windchill.option.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.org.WTPrincipal;

/**
 * This class checks base on context and 
 * see if that we can perform Edit action
 */

public class CreateEditAccessFilter extends DefaultSimpleValidationFilter{

	private static final Logger logger = LogR.getLogger(CreateEditAccessFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey,
	                                            UIValidationCriteria validationCriteria)
	{
	    UIValidationStatus status = UIValidationStatus.HIDDEN;
	    
	    if (logger.isDebugEnabled())
	    {
	        logger.trace("  @ BEGIN validationKey -> " + validationKey);
	        logger.trace("  @ BEGIN validationCriteria -> " + validationCriteria);
	        logger.trace("  @ BEGIN UIValidationStatus status -> " + status);
	    }

	    try
	    {
	        // Access is checked against the type name and not a specific object, so the answer
	        // covers any instance of that type in the container.
	        Class<?> typeClass = NmActionServiceHelper.getClassForType(validationKey.getObjectType());
	        WTPrincipal currentUser = validationCriteria.getUser().getPrincipal();
	        WTContainer container = validationCriteria.getInvokedFromContainer().getReferencedContainer();
	        // The domain comes from the invoking container, so the same user can see the action
	        // enabled in one container and hidden in another.
	        if (AccessControlHelper.manager.hasAccess(currentUser, typeClass.getName(), container.getDefaultDomainReference(), null, AccessPermission.MODIFY))
	        {
	            status = UIValidationStatus.ENABLED;
	        }
	    }
	    catch (Exception e)
	    {
	        // Every Exception is caught, so a null user, invoking container or type class ends in
	        // HIDDEN instead of a thrown error.
	        e.printStackTrace();
	    }
	    if (logger.isDebugEnabled())
	    {
	        logger.trace("  @ END validationKey -> " + validationKey);
	        logger.trace("  @ END validationCriteria -> " + validationCriteria);
	        logger.trace("  @ END UIValidationStatus status -> " + status);
	    }
	    return status;
	}

}
