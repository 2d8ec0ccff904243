/*
 * Turns off actions on variant specifications chosen by an overridable test and hides some of
 * them. preValidateAction starts from the superclass result and returns it unchanged for contexts
 * that are not VariantSpec. Otherwise it asks disableAction whether this specification is affected
 * and hideAction whether this action should be hidden instead. Subclasses override only these two
 * hooks and share the rest of the flow.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.WTReference;
import wt.log4j.LogR;

/**
 * Disables actions on product family managed variant specifications, hiding some of them instead.
 */
public class ManagedVariantSpecFilter extends DefaultSimpleValidationFilter {
	
	private static final Logger logger = LogR.getLogger(ManagedVariantSpecFilter.class.getName());

	/**
	 * Component IDs that become HIDDEN rather than DISABLED; subclasses keep their own lists and
	 * reach them through their own hideAction.
	 */
	private static final List<String> hiddenActions = Arrays.asList("reconfigure", "saveAsVariantSpec", "productStructureGWT");
	
	@Override
	public UIValidationStatus preValidateAction(UIValidationKey validationKey, UIValidationCriteria validationCriteria) {
		String actionName = validationKey.getComponentID();
		if (logger.isDebugEnabled()){ logger.debug("ManagedVariantSpecFilter.actionName: " + actionName); }
		// This answer is the starting point; the checks below can only replace it with DISABLED or
		// HIDDEN.
		UIValidationStatus result = super.preValidateAction(validationKey, validationCriteria);
		
		WTReference contextObjectReference = validationCriteria.getContextObject();
		Class<?> contextObjectClass = contextObjectReference.getReferencedClass();

		// Only actions of VariantSpec's are filtered
		if (!(VariantSpec.class.isAssignableFrom(contextObjectClass))) {
			logger.debug("This filter is only intended for VariantSpec objects");
			return result;
		}

		VariantSpec variantSpec = (VariantSpec) contextObjectReference.getObject();

		// hideAction is consulted only when disableAction is true, so a listed action on an
		// unaffected specification keeps the superclass result.
		if (this.disableAction(variantSpec)) {
			result = UIValidationStatus.DISABLED;

			// Some actions are hidden instead of disabled
			if (this.hideAction(actionName)) {
				result = UIValidationStatus.HIDDEN;
			}
		}

		if (logger.isDebugEnabled()){ logger.debug("ManagedVariantSpecFilter result:" + result); }
		return result;
	}
	
	/**
	 * Hook that selects the affected specifications; here, those managed by a product family.
	 */
	protected boolean disableAction(VariantSpec variantSpec) {
		return variantSpec.isProductFamilyManaged();
		
	}

	/**
	 * Exact, case-sensitive match of the component ID against this class's list; a null ID matches
	 * nothing.
	 */
	protected boolean hideAction(String actionName) {
		return hiddenActions.contains(actionName);
	}

}
