package com.lorlevik.wpcfg.variants;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Texts of the variant matching: the headings of a candidate's differences, its error messages and
 * the sources of a generic-variant link. Each constant's value is its lookup key.
 */
@RBUUID("com.lorlevik.wpcfg.variants.variantsResource")
public final class variantsResource extends WTListResourceBundle {

	@RBEntry("Missing attributes:")
	public static final String MISSING_ATTRIBUTES = "MISSING_ATTRIBUTES";

	@RBEntry("Missing components:")
	public static final String ERR_MISSING_COMPONENTS = "ERR_MISSING_COMPONENTS";

	@RBEntry("Extra components:")
	public static final String EXTRA_COMPONENTS = "EXTRA_COMPONENTS";

	/** {0} is the candidate. */
	@RBEntry("{0} is the part itself and cannot be its own variant")
	public static final String ERR_SAME_PART = "ERR_SAME_PART";

	@RBEntry("Find Variants")
	public static final String SOURCE_FIND = "SOURCE_FIND";

	@RBEntry("Attached")
	public static final String SOURCE_ATTACH = "SOURCE_ATTACH";
}
