/*
 * Declares the localized UI strings of the variant feature as a WTListResourceBundle: each
 * constant's value is the lookup key and its RBEntry annotation holds the default text. Keys mix
 * numeric strings and names, and each must stay unique within the bundle. NmVariantHelper passes
 * the VAR_ATTACH_* keys with the candidate as {0} and the generic as {1}, and
 * FIND_VARIANTS_WRONG_TYPE with the rejected oid as {0}.
 */
package com.lorlevik.windchill.option.variant;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.netmarkets.variant.variantResource")
public final class variantResource extends WTListResourceBundle {
	@RBEntry("Configurable Modules")
	public static final String GENERICS_VAR_TABLE_LABEL = "0";

	@RBEntry("Configurable Modules Created from this Part")
	public static final String GENERICS_TEMP_TABLE_LABEL = "1";

	@RBEntry("Valid")
	public static final String GVL_VALID_LABEL = "GVL_VALID_LABEL";

	@RBEntry("Invalid")
	public static final String GVL_INVALID_LABEL = "GVL_INVALID_LABEL";


	@RBEntry("Variant Status")
	public static final String GVL_STATUS_LABEL = "GVL_STATUS_LABEL";
	
	@RBEntry("Variant Source")
	public static final String GVL_SOURCE_LABEL = "GVL_SOURCE_LABEL";

	/**
	 * Used as the only message when a find-variants run returns no states.
	 */
	@RBEntry("Executed! No results to display.")
	public static final String VAR_ATTACH_NO_RESULT_MSG = "5";

	@RBEntry("{0} is a valid Variant for {1}")
	public static final String VAR_ATTACH_SUCCESS_MSG = "6";

	@RBEntry("{0} cannot be a Variant of {1}")
	public static final String VAR_ATTACH_FAIL_MSG = "7";

	@RBEntry("Variants")
	public static final String SELECT_VARIANTS_LABEL = "8";

	@RBEntry("{0} is already a Variant of {1}")
	public static final String VAR_ATTACH_EXISTS_MSG = "9";

	@RBEntry("Default")
	public static final String DEFAULT = "10";

	@RBEntry("Default Configurable of Template View")
	public static final String GENERIC_TEMPLATE_VIEW_DESC = "11";

	@RBEntry("Default Configurable of Variant View")
	public static final String GENERIC_VAR_TABLE_VIEW_DESC = "12";

	@RBEntry("Default Variant View")
	public static final String VAR_TABLE_VIEW_DESC = "13";

	@RBEntry("Source")
	public static final String LBL_SOURCE = "14";

	@RBEntry("The Find Variants Action is only allowed on part.  It is not allowed on object: {0}")
	public static final String FIND_VARIANTS_WRONG_TYPE = "FIND_VARIANTS_WRONG_TYPE";

}
