/*
 * Base validation filter that inspects a variant specification context and records its state in
 * protected fields for subclasses. preValidateAction returns HIDDEN for any other context type.
 * For a VariantSpec it starts at ENABLED and fills flags for check-out, iteration, completeness,
 * access, container placement and configuration criteria. It drops to DISABLED when the
 * specification or its generic object can't be read. Subclasses call it first and then combine the
 * fields, so it must run before they read them.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.utilities.PrincipalHelper;

import java.util.Iterator;
import java.util.List;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.WTReference;
import wt.filter.NavigationCriteria;
import wt.inf.container.WTContainerRef;
import wt.inf.library.WTLibrary;
import wt.part.WTPartConfigSpec;
import wt.pdmlink.PDMLinkProduct;
import wt.projmgmt.admin.Project2;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.config.ConfigSpec;
import wt.vc.config.PersistableConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Base filter for variant specification actions; collects the state of the context specification for subclasses.
 */
public class VariantSpecFilter extends DefaultSimpleValidationFilter {

	/**
	 * Each flag is instance state written by preValidateAction and read by subclasses right after
	 * it returns; each starts as false.
	 */
	protected boolean canModify = false;
	protected boolean isSpecCreatedInProject = false;
	protected boolean isLatestConfigSpec = false;
	protected boolean isSandboxShared = false;
	protected boolean isSpecComplete = false;
	protected boolean isCheckedOut = false;
	protected boolean isVariantSpec = false;
	/**
	 * Context specification set by preValidateAction; RequestDeliverablesFilter passes it to the
	 * deliverables query.
	 */
	protected VariantSpec spec = null;
	protected boolean isLatestIteration = false;
	/**
	 * True only when the specification is checked out by the current session principal.
	 */
	protected boolean isOwner = false;
	protected boolean isGPReadable = false;
	/**
	 * Check-out state of the latest iteration of the generic object, not of the specification
	 * itself.
	 */
	protected boolean isGPCheckedOut = false;
	protected boolean isVSReadable = false;
	
	/**
	 * Validation method. Check if the user can modify the object which is affected with this operation and if the actual part standard configuration
	 * specification (part criteria) is the latest one.
	 */
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		
		UIValidationStatus result = UIValidationStatus.HIDDEN;
		WTReference contextObject = validationCriteria.getContextObject();
		Class<?> contextObjectClass = contextObject.getReferencedClass();

		try {
			if (VariantSpec.class.isAssignableFrom(contextObjectClass)) {
				result = UIValidationStatus.ENABLED;

				spec = (VariantSpec) contextObject.getObject();
				// The parent container class decides isSpecCreatedInProject and the
				// product-or-library test below.
				Class<?> prntCntrClass = ((WTReference) validationCriteria.getParentContainer()).getReferencedClass();

				WTContainerRef invokedFromCntRef = null;
				WTContainerRef ref = validationCriteria.getInvokedFromContainer();
				
				// The reference is already typed, so this instanceof test only rules out null;
				// with no reference, the project test below is false.
				if (ref instanceof WTContainerRef) {
					invokedFromCntRef = ref;
				}
				Class<?> invokedFromContClass = invokedFromCntRef != null ? invokedFromCntRef.getReferencedClass() : null;
				boolean isProjectContainer = invokedFromContClass != null && Project2.class.isAssignableFrom(invokedFromContClass);

				this.isVariantSpec = true;
				this.isCheckedOut = WorkInProgressHelper.isCheckedOut(this.spec);
				this.isLatestIteration = VersionControlHelper.isLatestIteration(this.spec);
				this.isSpecComplete = this.spec.isComplete();
				// Owner means checked out by the session principal; isCheckedOut alone does not
				// say by whom.
				this.isOwner = WorkInProgressHelper.isCheckedOut(this.spec, SessionHelper.getPrincipal());

				// Check if user can modify
				this.canModify = AccessControlHelper.manager.hasAccess(spec, AccessPermission.MODIFY);
				this.isSpecCreatedInProject = Project2.class.isAssignableFrom(prntCntrClass);

				// Check if the current configuration specification (part criteria of Active) is the latest one
				this.isLatestConfigSpec = this.isConfigSpecLatest(spec);

				// Check if user can Read
				this.isVSReadable = AccessControlHelper.manager.hasAccess(this.spec, AccessPermission.READ);
				// The generic object must be readable too; RequestDeliverablesFilter and
				// EditVariantSpecFilter also test this flag.
				this.isGPReadable = AccessControlHelper.manager.hasAccess(this.spec.getGenericizable(), AccessPermission.READ);
				this.isGPCheckedOut = WorkInProgressHelper.isCheckedOut((Workable) VersionControlHelper.getLatestIteration(this.spec.getGenericizable(), false));

				boolean isProductContainer = PDMLinkProduct.class.isAssignableFrom(prntCntrClass);
				boolean isLibraryContainer = WTLibrary.class.isAssignableFrom(prntCntrClass);
				boolean isInProductORLibrary = isProductContainer || isLibraryContainer ? true : false;

				this.isSandboxShared = false;

				// A specification that lives in a product or library but is opened from a project
				// counts as sandbox-shared. For example, a PDMLinkProduct parent opened from a
				// Project2 gives true, and opened from the product itself gives false.
				if (isInProductORLibrary && isProjectContainer) {
					this.isSandboxShared = true;
				}

				// Both the specification and its generic object must be readable; otherwise the
				// action is DISABLED instead of ENABLED.
				if (false == this.isVariantSpec || false == this.isVSReadable || false == this.isGPReadable) {
					result = UIValidationStatus.DISABLED;
				}

			}
		} catch (WTException e) {
			result = UIValidationStatus.DISABLED;
		}
		// When a WTException stops the checks, the action is disabled, and flags
		// assigned before it keep their new values.
		return result;
	}

	/**
	 * Uses the navigation criteria's config spec list when present and returns true as soon as one
	 * entry qualifies. The single persisted config spec is tested only when there is no navigation
	 * criteria. A navigation criteria with a null or empty list gives false.
	 */
	protected boolean isConfigSpecLatest(VariantSpec variantSpec) throws WTException {
		boolean isLatestConfigSpec = false;

		NavigationCriteria configSpecsContainer = variantSpec.getNavigationCriteria();
		PersistableConfigSpec configSpec = variantSpec.getConfigSpec();

		if (configSpecsContainer != null) {
			List<?> configSpecs = configSpecsContainer.getConfigSpecs();
			if (configSpecs != null) {
				Iterator<?> configSpecsIterator = configSpecs.iterator();
				while (configSpecsIterator.hasNext()) {
					ConfigSpec wtConfigSpec = (ConfigSpec) configSpecsIterator.next();
					isLatestConfigSpec = this.isLatestConfigSpec(wtConfigSpec);
					if (isLatestConfigSpec == true)
						break;
				}
			}
		} else if (configSpec != null) {
			isLatestConfigSpec = this.isLatestConfigSpec((ConfigSpec) (Object) configSpec);
		}
		return isLatestConfigSpec;
	}

	/**
	 * A spec qualifies only if it is a WTPartConfigSpec whose standard criterion is active and the
	 * current user is not an engineering user according to PrincipalHelper; any other type gives
	 * false.
	 */
	protected boolean isLatestConfigSpec(ConfigSpec configSpec) throws WTException {
		boolean isLatest = false;

		if (WTPartConfigSpec.class.isAssignableFrom(configSpec.getClass())) {
			isLatest = (((WTPartConfigSpec) configSpec).isStandardActive() && !PrincipalHelper.isEngineeringUser());
		}

		return isLatest;
	}

}
