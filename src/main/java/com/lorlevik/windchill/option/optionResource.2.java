package com.lorlevik.windchill.option;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Each constant's value is the lookup key, and the RBEntry text is the default English text for
 * it. The Java name can differ from its key (CHILD_PART_NUMBER holds "CHILD_NUMBER"), so change
 * the string, not the name, only when every use of that key changes too. The RBUUID value equals
 * this class's fully qualified name, so keep it in step if the class is renamed or moved.
 */
@RBUUID("com.lorlevik.windchill.option.optionResource")
public final class optionResource extends WTListResourceBundle {
	// Choice preferences.
	@RBEntry("Choice Display Format")
	public static final String PREF_CHOICE_DISPLAY_FORMAT = "PREF_CHOICE_DISPLAY";

	/**
	 * Short description of the preference. The _LONG_DESC entry with the same prefix carries the
	 * full HTML help text.
	 */
	@RBEntry("Configure the display of choices.")
	public static final String PREF_CHOICE_DISPLAY_FORMAT_DESC = "PREF_CHOICE_DISPLAY_DESC";

	/**
	 * The Unicode escapes become braces and square brackets when Java compiles the file, so the
	 * text lists ( ) { } [ ] as grouping characters. The delimiters named are comma, space,
	 * semicolon and colon. The validation messages that follow cover breaches of this format.
	 */
	@RBEntry("<i>Non-numeric Choice Format</i> : This user-level preference lets you configure how the attributes "
			+ "of a choice should appear in the user interfaces for specifying choice filtering criteria, creating "
			+ "include, exclude, and enable rules, creating basic assigned expressions, populating option sets "
			+ "with choices, and configuring product modules. The preference value describes the format for "
			+ "displaying the attributes of a choice, and consists of the attributes that you want to show "
			+ "(name, number, and description), including the delimiters to separate the attributes: (, ;:) "
			+ "and the characters to group the attributes: ()\u007b\u007d\u005b\u005d."
			+ "<br><br>"
			+ "<i>Numeric Choice Format</i> : Similar to above, this user-level preference lets you configure "
			+ "how the attributes of a numeric choice should appear. The preference value describes the format "
			+ "for displaying the attributes of a choice, and consists of the attributes that you want to show "
			+ "(name, number, description and value), including the delimiters to separate the attributes: (, ;:) "
			+ "and the characters to group the attributes: ()\u007b\u007d\u005b\u005d."
			+ "<br><br>"
			+ "<i>Rule and Expression Format</i> : This user-level preference lets you configure how the "
			+ "attributes of a choice should appear in the user interfaces for creating conditional rules, "
			+ "creating  advanced assigned expressions, and when showing the logic for choice rules and "
			+ "assigned expressions.  The preference value identifies the attribute (name or number) to "
			+ "use when displaying choices in choice rules and assigned expressions." + "<br><br>")
	public static final String PREF_CHOICE_DISPLAY_FORMAT_LONG_DESC = "PREF_CHOICE_DISPLAY_LONG_DESC";

	/**
	 * {0} receives the rejected attribute and {1} the list of allowed attributes. A translation
	 * must keep both placeholders, or the values are not shown.
	 */
	@RBEntry("\"{0}\" is an invalid attribute. You must use one of the following attributes: {1}")
	public static final String PREF_CHOICE_DISPLAY_INVALID_ATTRIBUTE = "PREF_CHOICE_DISPLAY_INVALID_ATTRIBUTE";

	/**
	 * {0} receives the attribute that appears more than once in the format.
	 */
	@RBEntry("You cannot duplicate the attribute {0}")
	public static final String PREF_CHOICE_DISPLAY_DUPLICATE_ATTRIBUTE = "PREF_CHOICE_DISPLAY_DUPLICATE_ATTRIBUTE";

	/**
	 * {0} receives the list of allowed attributes, for a format that names none of them.
	 */
	@RBEntry("No valid attributes found. You must use one of the following attributes: {0}")
	public static final String PREF_CHOICE_DISPLAY_NO_ATTRIBUTE = "PREF_CHOICE_DISPLAY_NO_ATTRIBUTE";

	/**
	 * {0} receives the list of valid delimiters.
	 */
	@RBEntry("Invalid delimiter or parentheses found. Valid delimiters: {0}")
	public static final String PREF_CHOICE_DISPLAY_INVALID_DELIM_PARENS = "PREF_CHOICE_DISPLAY_INVALID_DELIM_PARENS";

	/**
	 * Grouping characters must appear as opening and closing pairs. This is shown when one side of
	 * a pair is missing.
	 */
	@RBEntry("Missing parenthesis. Parenthesis must be used in pairs.")
	public static final String PREF_CHOICE_DISPLAY_UNBALANCED_PARENS = "PREF_CHOICE_DISPLAY_UNBALANCED_PARENS";

	/**
	 * A format whose last character is a delimiter is rejected with this text.
	 */
	@RBEntry("A string cannot end with a delimiter.")
	public static final String PREF_CHOICE_DISPLAY_CANT_END_DELIMITER = "PREF_CHOICE_DISPLAY_CANT_END_DELIMITER";

	/**
	 * Preferences come as three entries, a name plus _DESC and _LONG_DESC keys, all sharing one
	 * prefix.
	 */
	@RBEntry("Validate for Required Choices")
	public static final String PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS = "PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS";

	@RBEntry("Enable validation of required choices")
	public static final String PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_DESC = "PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_DESC";

	@RBEntry("Validate that required choices are selected when specifying filtering criteria for the Edit Filter action")
	public static final String PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_LONG_DESC = "PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_LONG_DESC";

	@RBEntry("Show Assigned Expressions on the Attributes Tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS";

	@RBEntry("Show Assigned Expressions on the Attributes Tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS_DESC = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS_DESC";

	@RBEntry("Show expressions assigned to the part, part usage links, and occurrences on the Attributes section of the Structure tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS_LONG_DESC = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS_LONG_DESC";

	@RBEntry("Error Message")
	public static final String ERROR_MSG_TITLE = "ERROR_MSG_TITLE";

	@RBEntry("A choice has not been selected for the following required option(s):")
	public static final String ERROR_MSG_FOR_REQ_OPTION = "ERROR_MSG_FOR_REQ_OPTION";

	/**
	 * Hotkey for the General group. It must stay the letter that GROUP_GENERAL_DESC wraps in its
	 * mnemonic tag. RBPseudo(false) marks it as a value that is not pseudo-localized, so it stays
	 * a single letter.
	 */
	@RBEntry("g")
	@RBPseudo(false)
	public static final String GROUP_GENERAL = "object.group_general.hotkey";

	/**
	 * The mnemonic tag marks the letter bound to the GROUP_GENERAL hotkey. A translation that
	 * moves the tag needs a matching change to that hotkey entry.
	 */
	@RBEntry("<U class='mnemonic'>G</U>eneral")
	public static final String GROUP_GENERAL_DESC = "object.group_general.description";

	/**
	 * Dotted keys name an object or action and then a property such as title, description,
	 * tooltip, icon, hotkey or moreurlinfo. Title, description and tooltip keep separate keys even
	 * where the English is identical, so each can be translated on its own.
	 */
	@RBEntry("Attributes")
	public static final String OBJECT_ATTRIBUTES_TITLE = "object.attributes.title";

	@RBEntry("Attributes")
	public static final String OBJECT_ATTRIBUTES_DESC = "object.attributes.description";

	@RBEntry("Attributes")
	public static final String OBJECT_ATTRIBUTES_TOOL_TIP = "object.attributes.tooltip";

	@RBEntry("Selected Option Soft type")
	public static final String PREF_SELECTED_OPTION_TYPE = "PREF_SELECTED_OPTION_TYPE";

	@RBEntry("Selected Option Soft type in the option pool or option set")
	public static final String PREF_SELECTED_OPTION_TYPE_DESC = "PREF_SELECTED_OPTION_TYPE_DESC";

	@RBEntry("Selected Option Soft type in OCM Used to filter the tree view")
	public static final String PREF_SELECTED_OPTION_TYPE_LONG_DESC = "PREF_SELECTED_OPTION_TYPE_LONG_DESC";

	@RBEntry("Structure")
	public static final String OCM_OPTIONSET_TAB_DESCRIPTION = "OCM_OPTIONSET_TAB_DESCRIPTION";

	@RBEntry("Structure")
	public static final String OCM_OPTIONSET_TAB_TOOLTIP = "OCM_OPTIONSET_TAB_TOOLTIP";

	@RBEntry("Options")
	public static final String LIST_OPTIONS_TITLE = "group.listOptions.title";

	@RBEntry("Options")
	public static final String LIST_OPTIONS_DESC = "group.listOptions.description";

	@RBEntry("Options")
	public static final String LIST_OPTIONS_TOOL_TIP = "group.listOptions.tooltip";

	@RBEntry("More Attributes")
	public static final String PRIMARY_ATTRIBUTES_DESC = "object.primaryAttributes.description";

	@RBEntry("More Attributes")
	public static final String PRIMARY_ATTRIBUTES_TITLE = "object.primaryAttributes.title";

	@RBEntry("Related Objects")
	public static final String CHOICE_RELATEDITEMS_DESC = "object.choice_relatedItems.description";

	@RBEntry("Collaboration")
	public static final String ATO_COLLOBARATION_DESC = "object.ATO_collaboration.description";

	@RBEntry("History")
	public static final String ATO_ITERATION_HISTORY_DESC = "object.ATO_IterationHistory.description";

	@RBEntry("History")
	public static final String ATO_VERSION_HISTORY_DESC = "object.ATO_VersionHistory.description";

	@RBEntry("History")
	public static final String ATO_HISTORY_TAB_DESC = "object.ATO_HistoryTab.description";

	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_TITLE = "choice.ChoiceRulesForChoice.title";

	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_DESC = "choice.ChoiceRulesForChoice.description";

	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_TOOLTIP = "choice.ChoiceRulesForChoice.tooltip";

	@RBEntry("Aliases")
	public static final String LISTAlIASFROMCHOICE_TITLE = "choice.listAliasesFromChoice.title";

	@RBEntry("Aliases")
	public static final String LISTAlIASFROMCHOICE_DESC = "choice.listAliasesFromChoice.description";

	@RBEntry("Expression Aliases")
	public static final String LISTAlIASFROMCHOICE_TOOLTIP = "choice.listAliasesFromChoice.tooltip";

	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_TITLE = "choice.whereAssigned.title";

	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_DESC = "choice.whereAssigned.description";

	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_TOOLTIP = "choice.whereAssigned.tooltip";

	@RBEntry("Child Number")
	public static final String CHILD_PART_NUMBER = "CHILD_NUMBER";

	@RBEntry("Child Name")
	public static final String CHILD_PART_NAME = "CHILD_NAME";

	/**
	 * Each where-assigned view has a name entry and a _DESCRIPTION entry. Default, All, Parts and
	 * Part Usages follow this pairing.
	 */
	@RBEntry("Default")
	public static final String DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW = "DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("Default")
	public static final String DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION = "DEFAULT_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("All")
	public static final String ALL_CHOICE_WHERE_ASSIGNED_VIEW = "ALL_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("All")
	public static final String ALL_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION = "ALL_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("Parts")
	public static final String PARTS_CHOICE_WHERE_ASSIGNED_VIEW = "PARTS_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("Parts")
	public static final String PARTS_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION = "PARTS_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("Part Usages")
	public static final String PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW = "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("Part Usages")
	public static final String PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION = "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("Where Used")
	public static final String CHOICES_WHERE_USED_TAB_TITLE = "optionmanager.choicesWhereUsedTab.title";

	@RBEntry("Where Used")
	public static final String CHOICES_WHERE_USED_TAB_DESC = "optionmanager.choicesWhereUsedTab.description";

	@RBEntry("Where Used")
	public static final String CHOICES_WHERE_USED_TAB_TOOLTIP = "optionmanager.choicesWhereUsedTab.tooltip";

	@RBEntry("Where Used")
	public static final String CHOICEWHEREUSEDTABMODEL_TITLE = "object.choicesWhereUsedTabModel.title";

	@RBEntry("Where Used")
	public static final String CHOICEWHEREUSEDTABMODEL_DESC = "object.choicesWhereUsedTabModel.description";

	@RBEntry("Where Used")
	public static final String CHOICEWHEREUSEDTABMODEL_TOOTIP = "object.choicesWhereUsedTabModel.tooltip";

	@RBEntry("Details")
	public static final String OPTION_SET_DETAILS_DESC = "object.optionSetDetails.description";

	@RBEntry("Details")
	public static final String CHOICE_DETAILS_DESC = "object.choiceDetails.description";

	@RBEntry("Option Sets")
	public static final String LIST_OPTIONSETS_FROM_MAPPING = "choiceMapping.listOptionSetsFromChoiceRule.description";

	@RBEntry("Option Sets")
	public static final String LIST_OPTIONSETS_FROM_CONSTRAINT = "choiceConstraint.listOptionSetsFromChoiceRule.description";

	@RBEntry("Option Sets")
	public static final String LIST_OPTIONSETS_FROM_ENABLE = "choiceEnable.listOptionSetsFromChoiceRule.description";

	@RBEntry("Option Sets")
	public static final String LIST_OPTIONSETS_FROM_CHOICERULE = "choiceRule.listOptionSetsFromChoiceRule.description";

	@RBEntry("Attributes")
	public static final String ATTRIBUTES_OPTIONMANAGER = "optionmanager.attributesTab.description";

	/**
	 * {0} receives the soft type that could not be instantiated.
	 */
	@RBEntry("Can not create the choice(s) because {0} is not an instantiable soft type. Please report this error to your system administrator.")
	public static final String CHOICE_TYPE_NOT_INSTANTIABLE = "CHOICE_TYPE_NOT_INSTANTIABLE";

	@RBEntry("Option {{0}} is disabled because some of the selected parts has this option exluded while others has this included.")
	public static final String MSG_PARTIALUSAGE = "MSG_PARTIALUSAGE";

	@RBEntry("The Assign Basic Expression action is not available for the selected parts when 'Allow Assignment of Choices to Non-Configurable Items' is no for assigned option set.")
	public static final String EDIT_ITEM_CHOICE_ERROR_MESSAGE = "EDIT_ITEM_CHOICE_ERROR_MESSAGE";

	@RBEntry("Details")
	public static final String GROUP_DETAILS_DESC = "object.groupDetails.description";

	@RBEntry("Details")
	public static final String OPTION_DETAILS_DESC = "object.optionDetails.description";

	@RBEntry("Where Used")
	public static final String CHOICE_WHERE_USED_DESC = "object.choiceWhereUsed.description";

	@RBEntry("Details")
	public static final String MAPPING_DETAILS_DESC = "object.mappingDetails.description";

	@RBEntry("Where Used")
	public static final String MAPPING_WHERE_USED_DESC = "object.mappingWhereUsed.description";

	@RBEntry("Details")
	public static final String CONSTRAINT_DETAILS_DESC = "object.constraintDetails.description";

	@RBEntry("Where Used")
	public static final String CONSTRAINT_WHERE_USED_DESC = "object.constraintWhereUsed.description";

	@RBEntry("Enable Rules")
	public static final String ENABLE_TAB_TITLE = "optionmanager.enableTab.title";

	@RBEntry("Enable Rules")
	public static final String ENABLE_TAB_DESC = "optionmanager.enableTab.description";

	@RBEntry("Enable Rules")
	public static final String ENABLE_TAB_TOOLTIP = "optionmanager.enableTab.tooltip";

	@RBEntry("Conditional Rules")
	public static final String ATORULESTABLE_TITLE = "optionmanager.atoRulesTab.title";

	@RBEntry("Conditional Rules")
	public static final String ATORULESTABLE_DESC = "optionmanager.atoRulesTab.description";

	@RBEntry("Conditional Rules")
	public static final String ATORULESTABLE_TOOLTIP = "optionmanager.atoRulesTab.tooltip";

	@RBEntry("Details")
	public static final String ENABLE_DETAILS_DESC = "object.enableDetails.description";

	@RBEntry("Where Used")
	public static final String ENABLE_WHERE_USED_DESC = "object.enableWhereUsed.description";

	@RBEntry("Where Used")
	public static final String CHOICERULE_WHEREUSED_TAB = "object.choiceRuleWhereUsed.description";

	@RBEntry("<U class='mnemonic'>G</U>eneral")
	public static final String ENABLE_GENERAL_DESC = "object.enable_general.description";

	/**
	 * Same pairing as GROUP_GENERAL: this letter must match the one underlined in
	 * ENABLE_GENERAL_DESC.
	 */
	@RBEntry("g")
	@RBPseudo(false)
	public static final String ENABLE_GENERAL_HOTKEY = "object.enable_general.hotkey";

	/**
	 * The embedded \n puts the instruction on its own line after the error prefix.
	 */
	@RBEntry("ERROR :\n No Items selected. Please select Item(s) to assign Choice.")
	public static final String NOITEMS_SELECTED = "NOITEMS_SELECTED";

	@RBEntry("Object is in checked in state and not editable now.")
	public static final String OBJECT_NOT_EDITABLE = "OBJECT_NOT_EDITABLE";

	@RBEntry("Assigned Usage Expressions")
	public static final String OPTION_RULES = "OPTION_RULES";

	@RBEntry("Type")
	public static final String TYPE_LABEL = "TYPE_LABEL";

	@RBEntry("Alias Type")
	public static final String LABEL_ALIAS_TYPE = "LABEL_ALIAS_TYPE";

	@RBEntry("Choices")
	public static final String VARIANT_SPEC_CHOICES_COLUMN = "VARIANT_SPEC_CHOICES_COLUMN";

	/**
	 * The underlined letter pairs with finishButtonHotKey, so change both together.
	 */
	@RBEntry("<u class='mnemonic'>F</u>inish")
	public static final String finishButton = "filterTemplate.finishButton.description";

	@RBEntry("<u class='mnemonic'>C</u>ancel")
	public static final String atoEditCancelButton = "choiceRule.atoEditCancelButton.description";

	/**
	 * Must equal the letter underlined in the finishButton label.
	 */
	@RBEntry("f")
	@RBPseudo(false)
	public static final String finishButtonHotKey = "filterTemplate.finishButton.hotkey";

	@RBEntry("Cannot add a logic reference because it's Reference value is not unique.")
	public static final String REFERENCE_UNIQUENESS_EXCEPTION = "REFERENCE_UNIQUENESS_EXCEPTION";

	@RBEntry("Configurable Module")
	public static final String CONFIGURABLE_PART = "CONFIGURABLE_PART";

	/**
	 * These labels are the constraint names that MIN_MAX_VIOLATION_WARNING quotes as "Minimum
	 * Required" and "Maximum Allowed". Renaming one without the other leaves the warning naming a
	 * label that no longer appears.
	 */
	@RBEntry("Minimum Required")
	public static final String MIN_REQUIRED_ATO = "MIN_REQUIRED";

	@RBEntry("Maximum Allowed")
	public static final String MAX_ALLOWED_ATO = "MAX_ALLOWED";

	@RBEntry("Number of Children")
	public static final String NUM_CHILDREN = "NUM_CHILDREN";

	/**
	 * The text carries HTML tags and line breaks. The quoted constraint names use escaped double
	 * quotes so they stay inside the Java string. Translations must keep the tags intact.
	 */
	@RBEntry("<b>Warning:</b>  The solution you selected has one or more configurable modules that <br>"
			+ "violate either the \"Minimum Required\" or \"Maximum Allowed\" constraints.  <br>"
			+ "As a consequence, you will not be able to create a Variant Part using this solution." + "<br><br>"
			+ "Contact your Option Manager.<br><br>")
	public static final String MIN_MAX_VIOLATION_WARNING = "MIN_MAX_VIOLATION_WARNING";

	/********************************************************************************************************
	 * Begin - WebUI Commands *
	 ********************************************************************************************************/
	// Edit Enable Rule
	@RBEntry("Edit")
	public static final String EDIT_ENABLE_RULE_TITLE = "choiceEnable.editChoiceEnable.title";

	/**
	 * Title, description and tooltip share the text "Edit" but keep separate keys under the
	 * editChoiceEnable action.
	 */
	@RBEntry("Edit")
	public static final String EDIT_ENABLE_RULE_DESCRIPTION = "choiceEnable.editChoiceEnable.description";

	@RBEntry("Edit")
	public static final String EDIT_ENABLE_RULE_TOOLTIP = "choiceEnable.editChoiceEnable.tooltip";

	/**
	 * Icon entries hold image file names rather than display text, so changing them points the
	 * command at a different image.
	 */
	@RBEntry("edit.gif")
	@RBPseudo(false)
	public static final String EDIT_ENABLE_RULE_ICON = "choiceEnable.editChoiceEnable.icon";

	/**
	 * Window settings as name=value pairs separated by commas without spaces. The value is not
	 * display text, hence RBPseudo(false). Every moreurlinfo entry here uses the same 800 by 800
	 * size.
	 */
	@RBEntry("height=800,width=800,status=yes,scrollbars=no")
	@RBPseudo(false)
	public static final String EDIT_ENABLE_RULE_MOREURLINFO = "choiceEnable.editChoiceEnable.moreurlinfo";

	// Delete Enable Rule
	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_TITLE = "choiceEnable.deleteChoiceEnable.title";

	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_DESCRIPTION = "choiceEnable.deleteChoiceEnable.description";

	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_TOOLTIP = "choiceEnable.deleteChoiceEnable.tooltip";

	@RBEntry("delete.gif")
	public static final String DELETE_ENABLE_RULE_ICON = "choiceEnable.deleteChoiceEnable.icon";

	/**
	 * Delete command shown on the information page. Its keys use their own
	 * deleteChoiceEnableInInfoPage prefix, apart from the table delete command.
	 */
	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_INFOPAGE_TITLE = "choiceEnable.deleteChoiceEnableInInfoPage.title";

	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_INFOPAGE_DESCRIPTION = "choiceEnable.deleteChoiceEnableInInfoPage.description";

	@RBEntry("Delete")
	public static final String DELETE_ENABLE_RULE_INFOPAGE_TOOLTIP = "choiceEnable.deleteChoiceEnableInInfoPage.tooltip";

	@RBEntry("delete.gif")
	public static final String DELETE_ENABLE_RULE_INFOPAGE_ICON = "choiceEnable.deleteChoiceEnableInInfoPage.icon";

	// Create Enable Rule

	@RBEntry("New Enable Rule")
	public static final String CREATE_CHOICE_ENABLE_TITLE = "choiceEnable.createChoiceEnable.title";

	/**
	 * Create command for enable rules. Its window settings and icon entries share the
	 * createChoiceEnable prefix.
	 */
	@RBEntry("New Enable Rule")
	public static final String CREATE_CHOICE_ENABLE_DESCRIPTION = "choiceEnable.createChoiceEnable.description";

	@RBEntry("New Enable Rule")
	public static final String CREATE_CHOICE_ENABLE_TOOLTIP = "choiceEnable.createChoiceEnable.tooltip";

	@RBEntry("choice_rules_create.png")
	@RBPseudo(false)
	public static final String CREATE_CHOICE_ENABLE_ICON = "choiceEnable.createChoiceEnable.icon";

	@RBEntry("height=800,width=800,status=yes,scrollbars=no")
	@RBPseudo(false)
	public static final String CREATE_CHOICE_ENABLE_MOREURLINFO = "choiceEnable.createChoiceEnable.moreurlinfo";

	// Edit Enable Rule
	@RBEntry("Edit Enable Rule")
	public static final String EDIT_CHOICE_ENABLE_TITLE = "choiceEnable.editChoiceEnableInChoiceContext.title";

	/**
	 * Edit command used in the choice context. Its keys use the editChoiceEnableInChoiceContext
	 * prefix, distinct from the plain editChoiceEnable command above.
	 */
	@RBEntry("Edit Enable Rule")
	public static final String EDIT_CHOICE_ENABLE_DESCRIPTION = "choiceEnable.editChoiceEnableInChoiceContext.description";

	@RBEntry("Edit Enable Rule")
	public static final String EDIT_CHOICE_ENABLE_TOOLTIP = "choiceEnable.editChoiceEnableInChoiceContext.tooltip";

	@RBEntry("edit.gif")
	@RBPseudo(false)
	public static final String EDIT_CHOICE_ENABLE_ICON = "choiceEnable.editChoiceEnableInChoiceContext.icon";

	@RBEntry("height=800,width=800,status=yes,scrollbars=no")
	@RBPseudo(false)
	public static final String EDIT_CHOICE_ENABLE_MOREURLINFO = "choiceEnable.editChoiceEnableInChoiceContext.moreurlinfo";

	/********************************************************************************************************
	 * End - WebUI Commands *
	 ********************************************************************************************************/
}
