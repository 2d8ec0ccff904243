/*
 * Holds the English display strings for the options and variants features. Each constant's value
 * is the lookup key, and its @RBEntry annotation gives the text. The keys cover the template
 * column, the variant tables, the preference group and the find-variants preference, the logic
 * reference tables, their add and remove actions, and the select screen. Entries marked
 * @RBPseudo(false) hold icon file names or window sizes rather than readable text.
 */
package com.lorlevik.windchill.option.generic;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * The RBUUID string identifies this bundle and differs from the class's own package path.
 */
@RBUUID("com.lorlevik.netmarkets.generic.genericResource")
public final class genericResource extends WTListResourceBundle {

	@RBEntry("Created From")
	public static final String TEMPLATE_OF_GENERIC = "templateOfGeneric";

	/**
	 * The same text is also used under the confvariantsTableLabel key further down.
	 */
	@RBEntry("Module Variants")
	public static final String VARIANTS_TABLE_LABEL = "variantsTableLabel";


	/**
	 * The group name and its description form a pair that labels the preference group.
	 */
	@RBEntry("Options and Variants")
	public static final String PREF_GROUP = "PREF_GROUP";
			
	@RBEntry("Preferences Group for Options and Variants")
	public static final String PREF_GROUP_DESC = "PREF_GROUP_DESC";

	/**
	 * This name, its short description and its long description together describe one preference.
	 */
	@RBEntry("Find Variants Action for Configurable Modules")
	public static final String PREF_DEF_FIND_VARIANT = "PREF_DEF_FIND_VARIANT";

	@RBEntry("Enables find variants action on configurable modules. Find variants process identifies & attaches classification matching potential variants.")
	public static final String PREF_DEF_FIND_VARIANT_DESC = "PREF_DEF_FIND_VARIANT_DESC";

	@RBEntry("Adds a 'Find Variants' action in the Actions Menu of Configurable Modules. When executed, if the Configurable Module and potential Module Variants have same or similar classification, the parts will be attached as potential variants to the Configurable Module.")
	public static final String PREF_DEF_FIND_VARIANT_LONG_DESC = "PREF_DEF_FIND_VARIANT_LONG_DESC";

	@RBEntry("Module Variants")
	public static final String CONFIGURABLE_PART_VARIANTS_TABLE_LABEL = "confvariantsTableLabel";


	@RBEntry("Source")
	public static final String SOURCE_LABEL="SOURCE_LABEL";
	
	/*	Following keys are the label and description for the Logic Reference table.
	 */
	@RBEntry("Logic References")
	public static final String LOGICREFERENCETABLELABEL = "LOGICREFERENCETABLELABEL";
	
	@RBEntry("Where Used Logic References")
	public static final String LOGICREFERENCEBYTABLELABEL = "LOGICREFERENCEBYTABLELABEL";


	/**
	 * 
	 * Following keys are used for the Logic References table actions.
	 */
	@RBEntry("Logic References")
	public static final String  LOGIC_REFERENCES_TITLE = "generic.logicReferences.title";

	/**
	 * Dotted keys follow the pattern "generic.<action>.<property>", which matches the "generic"
	 * context and "logicReferences" tab names the form processors pass to getURL.
	 */
	@RBEntry("Logic References")
	public final static String  LOGIC_REFERENCES_DESCRIPTION = "generic.logicReferences.description";

	@RBEntry("Logic References")
	public static final String  LOGIC_REFERENCES_TOOLTIP = "generic.logicReferences.tooltip";
	
	@RBEntry("Reference")
	public static final String REFERENCE = "REFERENCE";

	/**
	 * "Add" is the short action text; the tooltip and title give the longer form.
	 */
	@RBEntry("Add")
	public final static String  ADD_LOGIC_REFERENCES_DESCRIPTION = "generic.addLogicReferences.description";

	@RBEntry("Add Logic Reference")
	public static final String  ADD_LOGIC_REFERENCES_TOOLTIP = "generic.addLogicReferences.tooltip";

	/**
	 * The value is an icon file name, so it is excluded from pseudo-localization.
	 */
	@RBEntry("add16x16.gif")
	@RBPseudo(false)
	public final static String  ADD_LOGIC_REFERENCES_ICON = "generic.addLogicReferences.icon";

	/**
	 * This window-size string means 950 high and 1000 wide.
	 */
	@RBEntry("height=950,width=1000")
	@RBPseudo(false)
	public final static String  ADD_LOGIC_REFERENCES_MOREURLINFO = "generic.addLogicReferences.moreurlinfo";

	@RBEntry("Add Logic Reference")
	public static final String  ADD_LOGIC_REFERENCES_TITLE = "generic.addLogicReferences.title";

	/**
	 * The remove action defines a description, tooltip and icon but no title or window size.
	 */
	@RBEntry("Remove")
	public final static String  REMOVE_LOGIC_REFERENCES_DESCRIPTION = "generic.removeLogicReferences.description";

	@RBEntry("Remove Logic Reference")
	public static final String  REMOVE_LOGIC_REFERENCES_TOOLTIP = "generic.removeLogicReferences.tooltip";
	
	@RBEntry("remove16x16.gif")
	@RBPseudo(false)
	public final static String  REMOVE_LOGIC_REFERENCES_ICON = "generic.removeLogicReferences.icon";

	/**
	 * Following entries are used for Select logic Reference screen.
	 * 
	 */
	@RBEntry("Logic References")
	public static final String  SELECT_LOGIC_REFERENCE_LABEL = "SELECT_LOGIC_REFERENCE_LABEL";
	
	@RBEntry("Context")
	public static final String LOGIC_REFERENCE_CONTAINER_NAME = "LOGIC_REFERENCE_CONTAINER_NAME";
	
	@RBEntry("Version")
	public static final String LOGIC_REFERENCE_VERSION = "LOGIC_REFERENCE_VERSION";
	/**
	 * "Default" is the name of the logic reference view, and the next key gives its description.
	 */
	@RBEntry("Default")
	public static final String DEFAULT_LOGIC_REFERENCE_VIEW = "DEFAULT_LOGIC_REFERENCE_VIEW";
	@RBEntry("Default Logic Reference View")
	public static final String DEFAULT_LOGIC_REFERENCE_VIEW_DESCRIPTION = "DEFAULT_LOGIC_REFERENCE_VIEW_DESCRIPTION";


	
}
