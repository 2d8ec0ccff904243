/*
 * Decides whether variant-related UI actions are shown for a genericizable object. The limited
 * check calls the full check, which starts from HIDDEN. Configurable objects then default to
 * ENABLED, and each component id narrows that using a preference, the engineering-user role,
 * checkout state and DELETE or CREATE access. Non-configurable objects stay hidden except for a
 * few enabling rules. Each call returns a set holding exactly one result for the given key.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationResult;
import com.lorlevik.core.ui.validation.UIValidationResultSet;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;
import com.lorlevik.wpcfg.utilities.PrincipalHelper;
import com.lorlevik.wpcfg.variants.AddRemoveVariantLinkHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.epm.EPMDocument;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.log4j.LogR;
import wt.org.WTPrincipal;
import wt.org.WTPrincipalReference;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class GenericPartValidator extends DefaultUIComponentValidator {

	private static final Logger logger = LogR.getLogger(GenericPartValidator.class.getName());

    /**
     * Provides validation for UI components based on the specified validation
     * criteria by delegating to the full pre-validation.
     *
     * @param validationKey
     *            the unique identifier for the component being validated.
     * @param validationCriteria
     *            the criteria used to validate a component.
     * @param locale
     *            Locale object to format localized messages.
     *
     * @return the result set packaged as UIValidationResultSet
     *
     * @throws WTException
     *
     */
    @Override
    public UIValidationResultSet performLimitedPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale) throws WTException {
    	logger.debug("ENTERING GenericPartValidator.performLimitedPreValidation");
    	if (logger.isTraceEnabled()){
    		logger.trace("  validationKey -> " + validationKey);
    		logger.trace("  validationCriteria -> " + validationCriteria);
    	}
    	
    	// Limited and full validation therefore give the same answer and cost the same.
    	UIValidationResultSet resultSet = performFullPreValidation(validationKey, validationCriteria, locale);

    	if (logger.isTraceEnabled()){
    		logger.trace("RETURNING " + resultSet);
    	}    	
    	logger.debug("EXITING GenericPartValidator.performLimitedPreValidation");
        
    	return resultSet;
    }    	
   
    /**
     * Provides validation for UI components based on the specified validation
     * criteria. The result set holds a single result for the component
     * of the specified <code>UIValidationKey</code>.
     *
     * @param validationKey
     *            the unique identifier for the component being validated.
     * @param validationCriteria
     *            the criteria used to validate a component.
     * @param locale
     *            Locale object to format localized messages.
     *
     * @return the result set packaged as UIValidationResultSet
     *
     * @throws WTException
     *
     */
    @Override
    public UIValidationResultSet performFullPreValidation(UIValidationKey validationKey, UIValidationCriteria validationCriteria, Locale locale) throws WTException {
    	logger.debug("ENTERING GenericPartValidator.performFullPreValidation");
    	if (logger.isTraceEnabled()){
    		logger.trace("  validationKey -> " + validationKey);
    		logger.trace("  validationCriteria -> " + validationCriteria);
    	}
    	WTReference contextReference = null;
    	Genericizable genericizable = null;
        Persistable object = null;
        UIValidationResult result = null;
        // HIDDEN is the fallback: a non-genericizable context, or an id no branch handles on a
        // non-configurable object, ends up hidden.
        UIValidationStatus validationStatus = UIValidationStatus.HIDDEN;
        
    	contextReference = validationCriteria.getContextObject();
    	// A missing context object raises an unchecked exception instead of returning a hidden
    	// result.
    	if (contextReference == null){
    		throw new WTRuntimeException("No context object specified in UIValidationCriteria");
    	}
    	
    	result = UIValidationResult.newInstance(validationKey, validationStatus, contextReference);

    	object = contextReference.getObject();

        WTPrincipal wtuser = null;
        // The user may stay null, and then both permission helpers return false. That hides
        // detach, validate and attach.
        WTPrincipalReference p = validationCriteria.getUser();
        if (p != null) {
            wtuser = p.getPrincipal();
        }

    	// The test uses the reference's declared class and only then casts the resolved object.
    	if (Genericizable.class.isAssignableFrom(contextReference.getReferencedClass())) {
            genericizable = (Genericizable) object;

            if (GenericHelper.isConfigurable(genericizable)) {
                // Component ids not named below (for example "configure_new") stay ENABLED on
                // configurable objects.
                result = UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextReference);
               	if ("findVariants".equals(validationKey.getComponentID())) {

               		if (!OptionsPreferenceHelper.getFindVariantPreference()) {
               			result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
               		}

                } else if ("configure".equals(validationKey.getComponentID())) {
                    // Hidden only when both hold: the user is not an engineering user and the
                    // master is not a configurable end item. Either one alone keeps the action
                    // enabled.
                    if (!(PrincipalHelper.isEngineeringUser()) && (!GenericHelper.isConfigurableEndItem((GenericizableMaster) genericizable.getMaster()))) {
                    	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                    }
                } 
                else if ("compareLogic".equals(validationKey.getComponentID())){
                    // compareLogic is kept only for parts, so a configurable EPMDocument hides it.
                    if (!WTPart.class.isAssignableFrom(contextReference.getReferencedClass())) {
                    	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                    }
                }
                else if (("detachVariants".equals(validationKey.getComponentID())) || 
                		("validateVariants".equals(validationKey.getComponentID()))){
                	// The checkout rule is checked first. If it hides the action, no access query
                	// is made.
                	if (isHiddenByCopyForwardGVLDisable(genericizable)) {
                		result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                	}
                	else if (!hasDeletePermission(object,wtuser)){
                	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                	}
                }
                else  if("attachVariants".equals(validationKey.getComponentID())) {
                	// Short-circuit: CREATE access is queried only when attach is otherwise
                	// enabled.
                	if (!isAttachEnabled(genericizable) || !hasCreatePermission(object,wtuser)){
                	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                	}
                }else  if("variants".equals(validationKey.getComponentID())) {

                	// variants is reset to HIDDEN and enabled only when the master is not
                	// collapsible. It is then hidden again for EPM documents, so a non-collapsible
                	// configurable EPMDocument ends up HIDDEN.
                	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                	if ((!((GenericizableMaster)genericizable.getMaster()).isCollapsible())&&GenericHelper.isConfigurable(genericizable)) {                		
                    	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextReference);
                    	if(genericizable instanceof EPMDocument){
                    		result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN, contextReference);
                    	}

                	}
                }
            }
            else {
            	
            	if("variants".equals(validationKey.getComponentID())) {
                	if (!((GenericizableMaster)genericizable.getMaster()).isCollapsible()&&GenericHelper.isConfigurable(genericizable) ) {
						result = UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED,
								contextReference);
						if (genericizable instanceof EPMDocument) {
							result = UIValidationResult.newInstance(validationKey, UIValidationStatus.HIDDEN,
									contextReference);
						}
                	}
            	}
            	
                else if (("detachVariants".equals(validationKey.getComponentID())) || 
                		("validateVariants".equals(validationKey.getComponentID()))){
                	// Non-configurable variants may still detach or validate with DELETE access.
                	// The checkout rule is not applied here.
                	if (GenericHelper.isVariant(genericizable) && hasDeletePermission(object,wtuser)){
                	result = UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextReference);
                	}
                }
                else if("configure_new".equals(validationKey.getComponentID())){
                	if (GenericHelper.isConfigurable(genericizable)){
                		result = UIValidationResult.newInstance(validationKey, UIValidationStatus.ENABLED, contextReference);
                	}
                	
                }
            }
        }

    	// Exactly one result is added, whichever branch produced it.
    	UIValidationResultSet resultSet = UIValidationResultSet.newInstance();
        resultSet.addResult(result);
    	
    	if (logger.isTraceEnabled()){
    		logger.trace("RETURNING " + resultSet);
    	}
    	logger.debug("EXITING GenericPartValidator.performFullPreValidation");
        return resultSet;
    }

	/**
	 * Hides detach or validate when the object is checked out and copying
	 * variant links on checkout is disabled.
	 */
	private boolean isHiddenByCopyForwardGVLDisable(Genericizable genericizable) throws WTException {
		// Objects that are not Workable, or are not checked out, are never hidden by this rule.
		if (genericizable instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) genericizable)) {
			return !AddRemoveVariantLinkHelper.isCopyVariantsOnCheckoutEnabled();
		}
		return false;
	}
    
	/**
	 * Enabled only for engineering users; for a checked out object only when
	 * copying variant links on checkout is enabled.
	 */
	private boolean isAttachEnabled(Genericizable genericizable) throws WTException {
		// The role is checked before checkout state, so non-engineering users are refused whatever
		// the checkout state is.
		boolean engUser = PrincipalHelper.isEngineeringUser();
		if(!engUser) return false;
		if (genericizable instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) genericizable)) {
			return AddRemoveVariantLinkHelper.isCopyVariantsOnCheckoutEnabled();
		}
		return true;
	}

	/**
	 * Returns false without querying access when no user is known.
	 */
	private boolean hasDeletePermission(Object object, WTPrincipal user) throws WTException {
		boolean hasPermission = false;
		if (user != null) {
			hasPermission = AccessControlHelper.manager.hasAccess(user, object, AccessPermission.DELETE);
		}
		return hasPermission;
	}

	/**
	 * Same pattern as the delete check, but it asks for CREATE access.
	 */
	private boolean hasCreatePermission(Object object, WTPrincipal user) throws WTException {
		boolean hasPermission = false;
		if (user != null) {
			hasPermission = AccessControlHelper.manager.hasAccess(user, object, AccessPermission.CREATE);
		}
		return hasPermission;
	}

}
