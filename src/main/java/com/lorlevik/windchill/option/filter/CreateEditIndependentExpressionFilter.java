/*
 * Decides whether the create/edit independent expression action is shown. preValidateAction starts
 * from ENABLED and moves to HIDDEN when a check fails, and no later check moves it back. It first
 * resolves any existing expression with access enforcement switched off, then checks license
 * membership. For an existing expression it then checks check-out, modify access and an assigned
 * option set; otherwise, when OptionHelper.isIndAssignedExp holds, it checks create access in the
 * invoked-from container. Modify and create authorization both also need modify access on the
 * container's system cabinet domain, and each lookup restores the previous enforcement setting in
 * a finally block.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.core.meta.common.TypeIdentifierHelper;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.service.OptionHelper;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.folder.Cabinet;
import wt.generic.GenericizableLink;
import wt.inf.container.WTContainer;
import wt.lifecycle.State;
import wt.log4j.LogR;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.rule.init.InitRuleHelper;
import wt.session.SessionHelper;
import wt.session.SessionServerHelper;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Validates the create/edit independent expression action and hides it when the user
 * may not create or edit the independent assigned expression.
 */
public class CreateEditIndependentExpressionFilter extends DefaultSimpleValidationFilter {

	private static final Logger logger = LogR.getLogger(CreateEditIndependentExpressionFilter.class.getName());
		
	/**
	 * Used by getIAE to turn an expression context object into a reference string that NmOid can
	 * parse.
	 */
	private ReferenceFactory refFactory = new ReferenceFactory();
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey key, UIValidationCriteria criteria) {
		
		// Each failing check below only ever sets HIDDEN, so a check that passes later cannot
		// re-enable the action.
		UIValidationStatus status = UIValidationStatus.ENABLED;
		
		// find the IAE
		IndependentAssignedExpression iae = getIAE(criteria);
		
		// An exception stops the remaining checks and is logged rather than rethrown; one after
		// the membership check also hides the action.
		boolean membershipChecked = false;
		try {
			
			// if the user does not have the right license to create an expression,
			// remove independent expression button
			if(!validateUserMembership(criteria)) {
				logger.debug("user does not have right licence to create expression type he is atempting to create");			
				status = UIValidationStatus.HIDDEN;
			}
			// If validateUserMembership itself throws, this stays false and the catch leaves the
			// status as it was, ENABLED.
			membershipChecked = true;
			
			// get the container that ATO was invoked from
			WTContainer invokedFromContainer = getInvokedFromContainer(criteria);
			
			// if an expression exists, check the user's permission to edit
			if(iae != null) {
				
				logger.debug("checking IAE is checked out by a different user");				
				// The three edit checks all run even after one has hidden the action, since each
				// only assigns HIDDEN.
				if(isCheckedOutByOtherUser(iae)) {

					logger.debug("checked out by a different user");					
					status = UIValidationStatus.HIDDEN;
				}
				
				logger.debug("checking edit permission for IAE");				
				// A null invoked-from container makes modifySystemFolderAccess return false, so
				// the action is hidden.
				if(!hasModifyAuthorization(iae, invokedFromContainer)) {

					logger.debug("no modify access");					
					status = UIValidationStatus.HIDDEN;
				}

				logger.debug("check if there is assigned OptionSet");				
				// Looks up the option set assigned for the expression's context together with the
				// page object as the usage.
				if(!hasAssignedOptionSet(iae, criteria)) {

					logger.debug("no assigned OptionSet");					
					status = UIValidationStatus.HIDDEN;
				}

			}
			// else check if the user has rights to create an expression
			else {				
				// When this is false no create check is made, and the status from the membership
				// check stands.
				if(OptionHelper.isIndAssignedExp()) {
					logger.debug("checking create permission for");		
					// A missing invoked-from container hides the action without any access query.
					if(invokedFromContainer == null || !hasCreateAuthorization(invokedFromContainer)) {
						logger.debug("no create access");					
						status = UIValidationStatus.HIDDEN;
					}
				}
			}
		} 
		catch(Exception exception) {
			logger.error("unable to validate", exception);
			if(membershipChecked) {
				status = UIValidationStatus.HIDDEN;
			}
		}
		if(logger.isDebugEnabled()) {
			logger.debug("validation status: " + status);			
		}
		return status;		
	}
	
	/**
	 * True only when the object is checked out and the session principal is not the one holding
	 * it; an object that is not checked out gives false.
	 */
	private static boolean isCheckedOutByOtherUser(Workable workable) throws WTException {
		return WorkInProgressHelper.isCheckedOut(workable) && !WorkInProgressHelper.isCheckedOut(workable, SessionHelper.getPrincipal());		
	}
	
	/**
	 * The context comes from the expression's latest assignable through getContextRef; the result
	 * is true only when the service returns a non-null option set.
	 */
	private boolean hasAssignedOptionSet(IndependentAssignedExpression iae, UIValidationCriteria criteria) throws WTException {
		boolean hasOptionSet = false;
		WTReference context = getContextRef(iae);
		WTReference usage = criteria.getPageObject();
		if(OptionHelper.service.getAssignedOptionSet(context, usage).getOptionSet() != null) {
			hasOptionSet = true;
		}
		return hasOptionSet;
	}
	
	/**
	 * Platform-structures users always pass. Other users fail when there is no context object,
	 * when the context object is itself an independent assigned expression, or when the assignable
	 * resolved from the criteria passes OptionHelper.isIndAssignedExp; otherwise they pass.
	 */
	private boolean validateUserMembership(UIValidationCriteria validationCriteria) throws WTException {
		
		boolean isValid = true;
		WTReference contextObject = validationCriteria.getContextObject();
		
		if(! PlatformStructuresFacade.isPlatformStructuresUser(SessionHelper.getPrincipal())) {
			
			if (contextObject == null) {			
				isValid = false;
			}
			else if (IndependentAssignedExpression.class.isAssignableFrom(contextObject.getReferencedClass())) {
				isValid = false;
			}
			else if (OptionHelper.isIndAssignedExp(ExpressionClientHelper.getExpressionAssignable(validationCriteria))) {
				isValid = false;
			}
		}		
		return isValid;		
	}
	
	/**
	 * First the oid from ExpressionClientHelper is tried, then, if that is null, the context
	 * object when it refers to an independent assigned expression. Any failure is logged and gives
	 * null, which preValidateAction treats as the create case.
	 */
	protected IndependentAssignedExpression getIAE(UIValidationCriteria criteria) {

		IndependentAssignedExpression iae = null;

		// Keeps the previous setting so the finally block restores it instead of forcing
		// enforcement on.
		boolean enforced = setAccessEnforced(false);
		try {
			// Attempt to retrieve the independent assigned expression oid from the criteria.
			NmOid independentExpressionOid = ExpressionClientHelper.getIndependentExpressionOid(criteria);

			if(logger.isDebugEnabled()) {
				logger.debug("oid is " + independentExpressionOid);
			}
			
			// If there was no active expression, attempt "edit existing" resolution
			if (independentExpressionOid == null) {

				WTReference contextObject = criteria.getContextObject();
				if (contextObject != null && IndependentAssignedExpression.class.isAssignableFrom(contextObject.getReferencedClass())) {
					String referenceString = refFactory.getReferenceString(contextObject);
					independentExpressionOid = NmOid.newNmOid(referenceString);
				}
			}

			if (independentExpressionOid != null) {
				// A cast failure for an oid of another type is caught below and also yields null.
				iae = (IndependentAssignedExpression) independentExpressionOid.getRefObject();
			}
		} catch (Exception e) {
			logger.error("Unable to determine if object has associated independent assigned expression.", e);
		}
		finally {
			setAccessEnforced(enforced);
		}

		return iae;
	}
	
	/**
	 * The object modify check runs only when the system cabinet check has passed.
	 */
	private boolean hasModifyAuthorization(Object modifiable, WTContainer container) throws WTException {
		return modifySystemFolderAccess(container) && hasModifyPermission(modifiable);
	}
	
	/**
	 * The type-level create check runs only when the system cabinet check has passed.
	 */
	private boolean hasCreateAuthorization(WTContainer container) throws WTException {
		return modifySystemFolderAccess(container) && hasCreatePermission(container);
	}
	
	private boolean hasModifyPermission(Object object) throws WTException {
		boolean hasAccess = AccessControlHelper.manager.hasAccess(SessionHelper.getPrincipal(), object, AccessPermission.MODIFY);
		if(logger.isDebugEnabled()) {
			logger.debug("has modify access: " + hasAccess);
		}
		return hasAccess;		
	}
	
	/**
	 * Create access is checked for the type in the container's default domain, at the lifecycle
	 * state the init rules assign to new independent assigned expressions in that container.
	 */
	private boolean hasCreatePermission(WTContainer container) throws WTException {
		State initialState = InitRuleHelper.getInitialState(TypeIdentifierHelper.getTypeIdentifier(IndependentAssignedExpression.class.getName()), container.getContainerReference());
		
		boolean hasAccess = AccessControlHelper.manager.hasAccess(SessionHelper.getPrincipal(), 
				IndependentAssignedExpression.class.getName(), container.getDefaultDomainReference(), initialState, AccessPermission.CREATE);
		if(logger.isDebugEnabled()) {
			logger.debug("has create access: " + hasAccess);
		}		
		return hasAccess;				
	}
	
	/**
	 * Returns false without querying when the container or its system cabinet is null; otherwise
	 * it checks MODIFY on the Cabinet type in the cabinet's domain with no state.
	 */
	private boolean modifySystemFolderAccess(WTContainer container) throws WTException {
		boolean hasAccess = false;
		if(container != null && container.getSystemCabinet() != null) {
			hasAccess = AccessControlHelper.manager.hasAccess(SessionHelper.getPrincipal(), 
					Cabinet.class.getName(), container.getSystemCabinet().getDomainRef(), null, AccessPermission.MODIFY);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("has cabinet modify access: " + hasAccess);
		}
		return hasAccess;				
	}
	
	/**
	 * Returns the previous enforcement setting, which callers hand back in finally.
	 */
	private boolean setAccessEnforced(boolean enforceAccess) {
		return SessionServerHelper.manager.setAccessEnforced(enforceAccess);
	}
	
	/**
	 * Any exception while resolving the container is swallowed and yields null, which the later
	 * checks treat as missing access.
	 */
	private WTContainer getInvokedFromContainer(UIValidationCriteria criteria) {

		WTContainer container = null;

		boolean enforced = setAccessEnforced(false);
		
		try {
			if(criteria.getInvokedFromContainer() != null) {
				container = criteria.getInvokedFromContainer().getReferencedContainer();
			}
		} catch (Exception e) {
		}
		finally {
			setAccessEnforced(enforced);
		}
		
		return container;
	}
	
	/**
	 * Resolves the context of the latest assignable of the independent expression:
	 * the genericizable of a link, the context of a part uses occurrence, or the assignable itself.
	 * 
	 * @return a WTReference for the context of the independent expression.
	 * @throws WTException
	 */
	private static WTReference getContextRef(IndependentAssignedExpression iae) throws WTException {
		WTReference ref = null;
		IndependentExpressionAssignable independentExpressionAssignable = ExpressionHelper.service.getLatestAssignable(iae);
		if(independentExpressionAssignable instanceof GenericizableLink) {
			GenericizableLink link = (GenericizableLink)independentExpressionAssignable;
			ReferenceFactory rf = new ReferenceFactory();
			ref = rf.getReference(link.getGenericizable());
		}
		else if (independentExpressionAssignable instanceof PartUsesOccurrence) {
			PartUsesOccurrence puo = (PartUsesOccurrence)independentExpressionAssignable;
			// For an occurrence its own context reference is used, not a reference to the
			// occurrence.
			ref = puo.getContextReference();
		}
		else {
			ReferenceFactory rf = new ReferenceFactory();
			ref = rf.getReference(independentExpressionAssignable);
		}
		return ref;
	}
}
