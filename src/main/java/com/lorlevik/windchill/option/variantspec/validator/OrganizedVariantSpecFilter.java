/*
 * Reuses the ManagedVariantSpecFilter flow for specifications organized by a product family, which
 * are disabled. Product-structure and option-filter edit actions are hidden instead of disabled.
 */
package com.lorlevik.windchill.option.variantspec.validator;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Arrays;
import java.util.List;

/**
 * This class extends <code>ManagedVariantSpecFilter</code>.
 * 
 */
public class OrganizedVariantSpecFilter extends ManagedVariantSpecFilter {

	/**
	 * This list replaces the parent's through the overriding hideAction, so reconfigure and
	 * saveAsVariantSpec are only disabled here.
	 */
	private static final List<String> hiddenActions = Arrays.asList("productStructureGWT", "editOptionFilter", "editOptionFilterGWT");

	@Override
	protected boolean disableAction(VariantSpec variantSpec) {
		return variantSpec.isProductFamilyOrganized();
	}

	@Override
	protected boolean hideAction(String actionName) {
		return hiddenActions.contains(actionName);
	}

}
