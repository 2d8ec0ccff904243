/*
 * Holds the default text for the variant specification screens as a list resource bundle: each
 * public String constant is a lookup key, and the RBEntry annotation beside it carries the text
 * returned for that key. Callers pass a constant to the bundle to get a label, table title, view
 * name or message. Locale bundles with the same base name can override individual entries. Only
 * the key string matters for lookup, so changing a key's value separates it from any localized
 * entry stored under the old value.
 */
package com.lorlevik.windchill.option.variantspec;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * The resource framework identifies the bundle by this literal identifier string, so renaming or
 * moving the class leaves the identifier as written.
 */
@RBUUID("com.lorlevik.netmarkets.variantspec.variantspecResource")
public final class variantspecResource extends WTListResourceBundle {

	/**
	 * Keys are compared as strings, not positions, so "0", "9" and "10" are unrelated keys with no
	 * ordering or numbering requirement between them.
	 */
	@RBEntry("Please complete this form to save the specification")
	public static final String TITLE = "0";

	@RBEntry("Variant Specification Name")
	public static final String VARIANTSPEC_NAME = "1";

	@RBEntry("Description")
	public static final String VARIANTSPEC_DESC = "2";

	@RBEntry("Folder")
	public static final String FOLDER = "3";

	@RBEntry("Context")
	public static final String CONTAINER = "4";

	@RBEntry("OK")
	public static final String OKLABEL = "5";

	@RBEntry("Cancel")
	public static final String CANCELLABEL = "6";

	@RBEntry("Request deliverables for variant specification.")
	public static final String REQ_PROD_INFO_TITLE = "7";

	@RBEntry("Close")
	public static final String REQ_PROD_INFO_CLOSE = "9";

	@RBEntry("The manufacturer does not provide any deliverables for this product.")
	public static final String MSG_NO_DELIVERABLES_FOR_PRODUCT = "10";

	@RBEntry("Selector part '{0}' has no selected children.")
	public static final String SEL_PART_NO_CHILD = "11";

	@RBEntry("Selector part '{0}' has more than one child.")
	public static final String SEL_PARENT_MORE_CHILD = "12";

	/**
	 * Same text as VARIANTSPEC_DESC but under its own key, so the two can be reworded or
	 * translated independently. From here on, some keys repeat the constant's name instead of
	 * using a number.
	 */
	@RBEntry("Description")
	public static final String DELIV_DESCRIPTION = "DELIV_DESCRIPTION";

	@RBEntry("Completed Deliverables")
	public static final String DELIV_TABLE_LABEL = "DELIV_TABLE_LABEL";

	@RBEntry("Requested Deliverables")
	public static final String DELIVRQ_TABLE_LABEL = "DELIVRQ_TABLE_LABEL";

	/**
	 * Numeric keys continue here. The descriptive keys above take no numbers, so numeric and named
	 * keys can sit side by side without clashing.
	 */
	@RBEntry("Configurable Module")
	public static final String GENERICIZABLE_LABEL = "16";

	@RBEntry("Baseline")
	public static final String BASELINE_LABEL = "17";

	@RBEntry("New Name")
	public static final String VARIANTSPEC_NEW_NAME = "18";

	@RBEntry("Attributes")
	public static final String EDIT_SPEC_WIZ_TABLE = "23";

	@RBEntry("Variant Specifications")
	public static final String VARIANTSPEC_GEN_TABLE_TITLE = "24";

	@RBEntry("Variant Specifications for this Module Variant")
	public static final String VARIANTSPEC_VAR_TABLE_TITLE = "25";

	@RBEntry("Specifications for this Iteration")
	public static final String VARIANTSPEC_ITERATION_VIEW = "26";

	@RBEntry("Specifications for this Revision")
	public static final String VARIANTSPEC_VERSION_VIEW = "27";

	@RBEntry("All")
	public static final String VARIANTSPEC_ALL_VIEW = "28";

	@RBEntry("My Specifications")
	public static final String VARIANTSPEC_MY_VIEW = "29";

	@RBEntry("Configurable Module Version")
	public static final String VARIANTSPEC_GP_VER_COL_LABEL = "30";

	@RBEntry("Components")
	public static final String COMPONENT = "31";

	@RBEntry("Value/Quantity")
	public static final String VALUE = "33";

	@RBEntry("Equal?")
	public static final String EQUAL = "34";

	@RBEntry("Variant Number")
	public static final String VARIANT_NUMBER = "35";

	@RBEntry("Variant Name")
	public static final String VARIANT_NAME = "36";

	@RBEntry("Explanation")
	public static final String EXPLANATION = "37";

	@RBEntry("All My Specifications")
	public static final String VARIANTSPEC_ALL_MY_VIEW = "38";

	@RBEntry("Please select two objects for comparison")
	public static final String NO_SELECT = "39";

	/**
	 * The key string "SelectionError" differs from the constant's name. Callers refer to the
	 * constant, so only the bundles need to agree on the string.
	 */
	@RBEntry("Not more than two objects can be compared at once")
	public static final String SELECT_ERROR = "SelectionError";

	/**
	 * The \n is a Java string escape, so the stored message contains a real line break between the
	 * two sentences. The same holds for the next entry.
	 */
	@RBEntry("ATTENTION: Action Cannot Be Performed.\nTwo items must be selected for comparison.")
	public static final String COMPARESPEC_SELECTERROR = "COMPARESPEC_SELECTERROR";

	@RBEntry("ATTENTION: Action cannot be performed.\nTwo parts must be selected for logic comparison.")
	public static final String COMPARELOGIC_SELECTERROR = "COMPARELOGIC_SELECTERROR";

	@RBEntry("Comparing Variant Specifications '{0}' and '{1}'")
	public static final String COMPARE_SPEC_TITLE = "CompareSpecTitle";

	@RBEntry("Organization")
	public static final String ORG_LABEL = "OrganizationLabel";

	@RBEntry("Version")
	public static final String VERSION_LABEL = "VersionLabel";

	@RBEntry("Status")
	public static final String STATUS_LABEL = "STATUS_LABEL";

	@RBEntry("Primary")
	public static final String PRIMARY_LABEL = "PrimaryLabel";

	@RBEntry("Variant Solution Report")
	public static final String VIEW_SOLUTION_TITLE = "viewSolution";

	@RBEntry("Incomplete Variant Report")
	public static final String BOM_ERROR_TITLE = "bomErrorTitle";

	/**
	 * The bold tags are stored as part of the text, so a translation has to carry the same tags to
	 * keep the label's look. The next entry works the same way.
	 */
	@RBEntry("<b>Variant Specification: </b> {0}")
	public static final String VARIANT_SPECIFICATION = "variantspecdisplayname";

	@RBEntry("<B>Related Advanced Configurable Part: </b> {0}")
	public static final String RELATED_GENERICPART = "relatedGenericPart";

	@RBEntry("Add Deliverables")
	public static final String ADD_DELIVERABLES_TITLE = "addDeliverablesTitle";

	@RBEntry("Description")
	public static final String DELIVRQ_DESC_LABEL = "DELIVRQ_DESC_LABEL";

	@RBEntry("Created By")
	public static final String CREATOR_LABEL = "creatorLabel";

	@RBEntry("Updated By")
	public static final String UPDATEDBY_LABEL = "updatedByLabel";

	/**
	 * Keys 40 to 45 alternate between a view name and its description: all, input and driven
	 * parameters, each as a name/description pair.
	 */
	@RBEntry("All parameters")
	public static final String ALLPARAM_VIEW = "40";

	@RBEntry("Show all parameters")
	public static final String ALLPARAM_VIEWDESC = "41";

	@RBEntry("Input parameters")
	public static final String INPUTPARAM_VIEW = "42";

	@RBEntry("Show all input parameters")
	public static final String INPUTPARAM_VIEWDESC = "43";

	@RBEntry("Driven parameters")
	public static final String DRIVENPARAM_VIEW = "44";

	@RBEntry("Show all driven parameters")
	public static final String DRIVENPARAM_VIEWDESC = "45";

	@RBEntry("Solution table view")
	public static final String SOLTABVIEW_TITLE = "46";

	@RBEntry("Input Type")
	public static final String INPUTTYPE_LABEL = "47";

	/**
	 * "Variant" also appears under keys 51 and VARIANTPART_NUM. Each key resolves on its own, so
	 * editing one leaves the others unchanged.
	 */
	@RBEntry("Variant")
	public static final String VARIANT_LABEL = "48";

	@RBEntry("Yes")
	public static final String YES_LABEL = "49";

	@RBEntry("No")
	public static final String NO_LABEL = "50";

	@RBEntry("Variant")
	public static final String LBL_VARIANT = "51";

	@RBEntry("One or more variants found")
	public static final String LBL_VARIANT_FOUND = "52";

	@RBEntry("Not Found. Unable to find a Module Variant with the following attribute values")
	public static final String LBL_VARIANT_NOTFOUND = "53";

	@RBEntry("One or more parts used by this assembly could not be found")
	public static final String LBL_ASM_VARIANT_NOTFOUND = "54";

	/**
	 * The three characters are part of the message text only. Nothing in this bundle checks input
	 * against them.
	 */
	@RBEntry("Special characters (%,#,&) are not allowed.")
	public static final String MSG_NOSPL_CHARS = "55";

	@RBEntry("Location")
	public static final String LBL_LOCATION = "56";

	@RBEntry("Default")
	public static final String DEFAULT = "57";
	
	@RBEntry("Default Variant Specification View")
	public static final String VS_TABLE_VIEW_DESC = "58";

	@RBEntry("Option Set")
	public static final String VARIANTSPEC_OPTIONSET_COL_LABEL = "59";

	/**
	 * From here on, every key string is identical to its constant's name.
	 */
	@RBEntry("Requested Date")
	public static final String LBL_REQUESTEDDATE = "LBL_REQUESTEDDATE";

	@RBEntry("Requested By")
	public static final String LBL_REQUESTEDBY = "LBL_REQUESTEDBY";

	@RBEntry("Processed Date")
	public static final String LBL_PROCESSEDDATE = "LBL_PROCESSEDDATE";

	@RBEntry("Variant Spec Number")
	public static final String VARIANTSPEC_NUM = "VARIANTSPEC_NUM";

	@RBEntry("Variant Spec Name")
	public static final String VARIANTSPEC_NAME2 = "VARIANTSPEC_NAME2";

	@RBEntry("Variant Spec Revision")
	public static final String VARIANTSPEC_REVISION = "VARIANTSPEC_REVISION";

	@RBEntry("Variant Spec Modification Date")
	public static final String VARIANTSPEC_MOD_DATE = "VARIANTSPEC_MOD_DATE";

	@RBEntry("Variant Spec State")
	public static final String VARIANTSPEC_STATE = "VARIANTSPEC_STATE";

	@RBEntry("Variant")
	public static final String VARIANTPART_NUM = "VARIANTPART_NUM";

	@RBEntry("Variant Name")
	public static final String VARIANTPART_NAME = "VARIANTPART_NAME";

	@RBEntry("Variant Revision")
	public static final String VARIANTPART_REVISION = "VARIANTPART_REVISION";

	/**
	 * Shares the text "Status" with STATUS_LABEL but uses its own key.
	 */
	@RBEntry("Status")
	public static final String VARAINTPART_MATCH = "VARAINTPART_MATCH";

	/**
	 * Matching and non-matching labels are a pair and would normally be changed together to keep
	 * wording consistent.
	 */
	@RBEntry("Matching Variant")
	public static final String VARAINTPART_MATCH_LABEL = "VARAINTPART_MATCH_LABEL";

	@RBEntry("Non-matching Variant")
	public static final String VARAINTPART_NONMATCH_LABEL = "VARAINTPART_NONMATCH_LABEL";

	@RBEntry("Matching Variants")
	public static final String MATCHING_VARIANTS = "MATCHING_VARIANTS";

	@RBEntry("Product")
	public static final String PRODUCT_LBL = "PRODUCT_LBL";

	@RBEntry("Matching Variant Specifications")
	public static final String PREVIEWVARIANTSPEC_TABLETITLE = "PREVIEWVARIANTSPEC_TABLETITLE";

	/**
	 * "All" is stored under three keys (28 and the two preview view names) so each table's view
	 * name can diverge later without touching callers.
	 */
	@RBEntry("All")
	public static final String PREVIEWVARIANTSPEC_TABLEVIEWNAME = "PREVIEWVARIANTSPEC_TABLEVIEWNAME";

	@RBEntry("Displays all matching Variant Specification.")
	public static final String PREVIEWVARIANTSPEC_TABLEVIEWDESC = "PREVIEWVARIANTSPEC_TABLEVIEWDESC";

	@RBEntry("All")
	public static final String PREVIEWVARIANTPART_TABLEVIEWNAME = "PREVIEWVARIANTPART_TABLEVIEWNAME";

	@RBEntry("Displays all matching Variants.")
	public static final String PREVIEWVARIANTPART_TABLEVIEWDESC = "PREVIEWVARIANTPART_TABLEVIEWDESC";

	@RBEntry("Go to selected Variant Specification information page")
	public static final String LBL_GOTOVSPEC_INFO = "LBL_GOTOVSPEC_INFO";

	@RBEntry("Go to selected Module Variant information page")
	public static final String LBL_GOTOVARIANT_INFO = "LBL_GOTOVARIANT_INFO";

	@RBEntry("Use selected Variant Specification")
	public static final String LBL_USESELECTED_VSPEC = "LBL_USESELECTED_VSPEC";

	@RBEntry("Create a new Variant Specification")
	public static final String LBL_CREATENEW_VSPEC = "LBL_CREATENEW_VSPEC";

	/**
	 * {0} marks where a caller-supplied value is inserted into the text.
	 */
	@RBEntry("Continue with {0}")
	public static final String LBL_CONTINUEUSING_VSPEC = "LBL_CONTINUEUSING_VSPEC";

	@RBEntry("Matching Module Variants")
	public static final String PREVIEWVARIANTPART_TABLETITLE = "PREVIEWVARIANTPART_TABLETITLE";

	@RBEntry("Create New Module Variant")
	public static final String LBL_CREATENEW_VARIANT = "LBL_CREATENEW_VARIANT";

	@RBEntry("Update Module Variant")
	public static final String LBL_UPDATE_VARIANT = "LBL_UPDATE_VARIANT";

	@RBEntry("Use Selected Module Variant")
	public static final String LBL_USESELECTED_VARIANT = "LBL_USESELECTED_VARIANT";

	/**
	 * Lower-case "input" and "driven" are separate from the "Input parameters" and "Driven
	 * parameters" view names above, so changing one set does not affect the other.
	 */
	@RBEntry("input")
	public static final String LBL_INPUT = "LBL_INPUT";

	@RBEntry("driven")
	public static final String LBL_DRIVEN = "LBL_DRIVEN";

}
