package com.lorlevik.windchill.option;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID ( "com.lorlevik.windchill.option.optionResource" )
public final class optionResource extends WTListResourceBundle {

  /*------------------------------------------------------------------------------------*
   * For expressionAssignable (Viewing assigned expressions of an attribute)
   *------------------------------------------------------------------------------------*/
    @RBEntry("View assigned expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_TOOLTIP = "expressionAssignable.viewAssignedExpression.tooltip";

    // The same details.gif file is named by four separate icon keys. Changing the image for one
    // action means editing only that entry.
    @RBEntry("details.gif")
    public static final String VIEW_ASSIGNED_EXPRESSION_ICON = "expressionAssignable.viewAssignedExpression.icon";

    // The GWT entries repeat the plain text under their own keys. Editing one leaves the other
    // unchanged.
    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_DESCRIPTION_GWT = "expressionAssignable.viewAssignedExpressionGWT.description";

    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_TITLE_GWT = "expressionAssignable.viewAssignedExpressionGWT.title";

    @RBEntry("View assigned expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_TOOLTIP_GWT = "expressionAssignable.viewAssignedExpressionGWT.tooltip";

    @RBEntry("details.gif")
    public static final String VIEW_ASSIGNED_EXPRESSION_ICON_GWT = "expressionAssignable.viewAssignedExpressionGWT.icon";

    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_USES_EXPRESSION_DESCRIPTION_GWT = "expressionAssignable.viewAssignedUsesExpressionGWT.description";

    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_USES_EXPRESSION_TITLE_GWT = "expressionAssignable.viewAssignedUsesExpressionGWT.title";

    @RBEntry("View assigned expression")
    public static final String VIEW_ASSIGNED_USES_EXPRESSION_TOOLTIP_GWT = "expressionAssignable.viewAssignedUsesExpressionGWT.tooltip";

    @RBEntry("details.gif")
    public static final String VIEW_ASSIGNED_USES_EXPRESSION_ICON_GWT = "expressionAssignable.viewAssignedUsesExpressionGWT.icon";
  
  /*------------------------------------------------------------------------------------*
   * For expressionAssignable (Viewing assigned expressions of occurrences)
   *------------------------------------------------------------------------------------*/
    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_OCCURRENCES_EXPRESSION_DESCRIPTION_GWT = "expressionAssignable.viewAssignedOccurrencesExpressionGWT.description";

    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_OCCURRENCES_EXPRESSION_TITLE_GWT = "expressionAssignable.viewAssignedOccurrencesExpressionGWT.title";

    @RBEntry("View assigned expression")
    public static final String VIEW_ASSIGNED_OCCURRENCES_EXPRESSION_TOOLTIP_GWT = "expressionAssignable.viewAssignedOccurrencesExpressionGWT.tooltip";

    @RBEntry("details.gif")
    public static final String VIEW_ASSIGNED_OCCURRENCES_EXPRESSION_ICON_GWT = "expressionAssignable.viewAssignedOccurrencesExpressionGWT.icon";
    
    /*------------------------------------------------------------------------------------*
     * For expressionAssignable (assigning advanced expressions)
     *------------------------------------------------------------------------------------*/
      @RBEntry("Assign Advanced Expressions")
      public static final String ASSIGN_ASSIGNED_EXPRESSIONS_TITLE = "expressionAssignable.assignAdvancedExpressions.title";
      // The key, not the constant name, decides which action this labels. Here it is
      // assignAdvancedExpressions, and the title, description and tooltip each have their own key
      // so they can differ.
      @RBEntry("Assign Advanced Expressions")
      public static final String ASSIGN_ASSIGNED_EXPRESSIONS_DESC = "expressionAssignable.assignAdvancedExpressions.description";
      @RBEntry("Assign Advanced Expressions")
      public static final String ASSIGN_ASSIGNED_EXPRESSIONS_TOOLTIP = "expressionAssignable.assignAdvancedExpressions.tooltip";
      // The value is comma-separated name=value pairs with no spaces, in the form of browser
      // window features, and opens a window 1400 wide by 900 tall. It is configuration rather than
      // prose, so translating or re-spacing it changes how the window opens.
      @RBEntry("height=900,width=1400,status=yes")
      @RBPseudo(false)
      public static final String ASSIGN_ASSIGNED_EXPRESSIONS_MOREINFO = "expressionAssignable.assignAdvancedExpressions.moreurlinfo";
      // This is a file name, not display text. It must match an icon that exists.
      @RBEntry("designation_edit.gif")
      @RBPseudo(false)
      public static final String ASSIGN_ASSIGNED_EXPRESSIONS_ICON = "expressionAssignable.assignAdvancedExpressions.icon";
      
  /*------------------------------------------------------------------------------------*
   * For object tabs of an assigned expression.
   *------------------------------------------------------------------------------------*/
    @RBEntry("Details")
    public static final String ASSIGNED_EXPRESSION_DETAILS_TAB = "object.assignedExpressionDetails.description";
    // Although this is a tab label, its key ends in .description like the action entries.
    @RBEntry("History")
    public static final String ASSIGNED_EXPRESSION_HISTORY_TAB = "object.assignedExpressionHistoryTab.description";
    // The underlined letter is the mnemonic. Its hotkey entry follows.
    @RBEntry("<U class='mnemonic'>G</U>eneral")
    public static final String ASSIGNED_EXPRESSION_GENERAL = "object.assignedExpression_general.description";

    // This hotkey must stay the same letter as the one underlined in the General label above, in
    // lower case. Both share the key prefix object.assignedExpression_general, and changing one
    // without the other leaves the underline and the key out of step.
    @RBEntry("g")
    @RBPseudo(false)
    public static final String ASSIGNED_EXPRESSION_GENERAL_HOTKEY = "object.assignedExpression_general.hotkey";

    @RBEntry("<U class='mnemonic'>H</U>istory")
    public static final String ASSIGNED_EXPRESSION_HISTORY = "object.assignedExpression_third_level_history.description";

    // This is paired with the History label above by the shared prefix
    // object.assignedExpression_third_level_history. The letter must match the underlined H.
    @RBEntry("h")
    @RBPseudo(false)
    public static final String ASSIGNED_EXPRESSION_HISTORY_HOTKEY = "object.assignedExpression_third_level_history.hotkey";


/*------------------------------------------------------------------------------------*
 * For assignExpressionCancelButton (Button on the Window).
 *------------------------------------------------------------------------------------*/
  @RBEntry ( "<u class='mnemonic'>C</u>ancel" )
  public static final String assignExpressionCancelButton = "expressionAssignable.assignExpressionCancelButton.description";

  // This is paired with the Cancel label above by the shared prefix
  // expressionAssignable.assignExpressionCancelButton. The lower-case c must match the underlined
  // C.
  @RBEntry ( "c" )
  @RBPseudo ( false )
  public static final String assignExpressionCancelButtonHotKey = "expressionAssignable.assignExpressionCancelButton.hotkey";

  /*------------------------------------------------------------------------------------*
   * For choiceRule (undo checkout rule)
   *------------------------------------------------------------------------------------*/
    @RBEntry ( "Undo Checkout" )
    public static final String UNDOCHECKOUTRULE_TITLE = "choiceRule.undoCheckoutRule.title";

    // The description repeats the title under its own key, so the two can be worded differently
    // later.
    @RBEntry ( "Undo Checkout" )
    public static final String UNDOCHECKOUTRULE_DESC  = "choiceRule.undoCheckoutRule.description";

    @RBEntry ( "Cancel checkout of object" )
    public static final String UNDOCHECKOUTRULETOOLTIP = "choiceRule.undoCheckoutRule.tooltip";

    // This is an image file name, like the other icon entries.
    @RBEntry ( "uncheckout.gif" )
    @RBPseudo ( false )
    public static final String UNDOCHECKOUTRULE_ICON = "choiceRule.undoCheckoutRule.icon";
  
  /*------------------------------------------------------------------------------------*
   * For common (undo checkout) for OptionChoiceMaster
   *------------------------------------------------------------------------------------*/
    @RBEntry ( "Undo Checkout" )
    public static final String UNDOCHECKOUTOCM_TITLE = "common.undoCheckoutOcm.title";

    // This text duplicates the choiceRule undo-checkout block but lives under the
    // common.undoCheckoutOcm prefix. The two sets change independently.
    @RBEntry ( "Undo Checkout" )
    public static final String UNDOCHECKOUTOCM_DESC  = "common.undoCheckoutOcm.description";

    @RBEntry ( "Cancel checkout of object" )
    public static final String UNDOCHECKOUTOCMTOOLTIP = "common.undoCheckoutOcm.tooltip";

    @RBEntry ( "uncheckout.gif" )
    @RBPseudo ( false )
    public static final String UNDOCHECKOUTOCM_ICON = "common.undoCheckoutOcm.icon";
    
  /*------------------------------------------------------------------------------------*
   * For filterTemplate (deleting option sets)
   *------------------------------------------------------------------------------------*/

    @RBEntry ( "Delete" )
    public static final String DELETEOPTIONSETS_TITLE = "filterTemplate.deleteOptionSets.title";

    @RBEntry ( "Delete" )
    public static final String DELETEOPTIONSETS_DESC  = "filterTemplate.deleteOptionSets.description";

    @RBEntry ( "Delete" )
    public static final String DELETEOPTIONSETS_TOOLTIP = "filterTemplate.deleteOptionSets.tooltip";

    // This is a file name, not prose.
    @RBEntry ( "delete.gif" )
    public static final String DELETEOPTIONSETS_ICON = "filterTemplate.deleteOptionSets.icon";


  /*------------------------------------------------------------------------------------*
   * For IndependentExpression
   *------------------------------------------------------------------------------------*/

    @RBEntry ( "Edit" )
    public static final String EDIT_IAE_TITLE = "independentExpression.editExpression.title";

    @RBEntry ( "Edit" )
    public static final String EDIT_IAE_DESCRIPTION  = "independentExpression.editExpression.description";

    @RBEntry ( "Edit" )
    public static final String EDIT_IAE_TOOLTIP = "independentExpression.editExpression.tooltip";

    // The advanced and basic edit actions each have separate title, description and tooltip keys
    // from the plain Edit action.
    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_DESCRIPTION  = "independentExpression.editAdvancedExpression.description";

    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_TITLE = "independentExpression.editAdvancedExpression.title";

    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_TOOLTIP = "independentExpression.editAdvancedExpression.tooltip";
    
    @RBEntry ( "Edit Basic Expression" )
    public static final String EDIT_BASIC_IAE_TITLE = "independentExpression.editBasicExpression.title";

    @RBEntry ( "Edit Basic Expression" )
    public static final String EDIT_BASIC_IAE_DESCRIPTION  = "independentExpression.editBasicExpression.description";

    @RBEntry ( "Edit Basic Expression" )
    public static final String EDIT_BASIC_IAE_TOOLTIP = "independentExpression.editBasicExpression.tooltip";


  /*------------------------------------------------------------------------------------*
   * For deleting an existing Independent Expression
   *------------------------------------------------------------------------------------*/
    @RBEntry ( "Delete" )
    public static final String DELETE_IAE_DESCRIPTION  = "independentExpression.deleteExpression.description";

    @RBEntry ( "Delete" )
    public static final String DELETE_IAE_TITLE = "independentExpression.deleteExpression.title";

    @RBEntry ( "Delete" )
    public static final String DELETE_IAE_TOOLTIP = "independentExpression.deleteExpression.tooltip";

    // This is a file name, not prose.
    @RBEntry ( "delete.gif" )
    public static final String DELETE_IAE_ICON = "independentExpression.deleteExpression.icon";
    
  /*------------------------------------------------------------------------------------*
   * Display string for the Expression value
   *------------------------------------------------------------------------------------*/
  @RBEntry(value = "Expression")
  public static final String EXPRESSION_STRING = "EXPRESSION_STRING";

  /*------------------------------------------------------------------------------------*
   * For Variant Specification and ATO Rule Loader Utility. Do not translate the text
   * within curly brackets e.g. {0}, {1}. etc. They are place-holders that are dynamically
   * replaced by the utility at runtime.
   *------------------------------------------------------------------------------------*/
  @RBEntry ( "Specify either Variant Specification Name or Number." )
  public static final String VS_LOADER_INVALID_SPEC_NAME_OR_NUMBER = "VS_LOADER_INVALID_SPEC_NAME_OR_NUMBER";

  // {0} is the number the user supplied.
  @RBEntry ( "No Variant Specification found with given Number: {0}. Provide a valid number" )
  public static final String VS_LOADER_INVALID_SPEC_NUMBER = "VS_LOADER_INVALID_SPEC_NUMBER";

  @RBEntry ( "Do not specify Part when reconfiguring Variant Specification." )
  public static final String VS_LOADER_INVALID_EDIT_SPEC = "VS_LOADER_INVALID_EDIT_SPEC";

  @RBEntry ( "Variant Specification {0} pointing to an Option Set cannot be reconfigured." )
  public static final String VS_LOADER_INVALID_EMPTY_SPEC_RECONFIGURE = "VS_LOADER_INVALID_EMPTY_SPEC_RECONFIGURE";

  // The 2000 here is literal text, not a placeholder. It will not follow any change to the length
  // actually enforced.
  @RBEntry ( "Description cannot exceed 2000 characters." )
  public static final String VS_LOADER_DESCRIPTION_LIMIT_EXCEEDED = "VS_LOADER_DESCRIPTION_LIMIT_EXCEEDED";

  @RBEntry ( "Specify either Part or Option Set. Both cannot be empty" )
  public static final String VS_LOADER_PART_OPTIONSET_NULL = "VS_LOADER_PART_OPTIONSET_NULL";

  @RBEntry ( "Specify either Part or Option Set." )
  public static final String VS_LOADER_PART_OPTIONSET_NOT_NULL = "VS_LOADER_PART_OPTIONSET_NOT_NULL";

  // There are three placeholders, in this order: part number, revision and iteration. With
  // arguments 0000012345, A and 3 the text reads "Part with number: 0000012345   revision: A
  // iteration: 3 not found." The runs of spaces are literal and appear in the output.
  @RBEntry ( "Part with number: {0}   revision: {1}   iteration: {2} not found. Please provide valid Part details." )
  public static final String VS_LOADER_INVALID_PART = "VS_LOADER_INVALID_PART";

  @RBEntry ( "Given part is not configurable. Variant Specification can only be created for configurable parts." )
  public static final String VS_LOADER_PART_NOT_CONFIGURABLE = "VS_LOADER_PART_NOT_CONFIGURABLE";

  @RBEntry ( "No assigned option set found for Part: {0}. Specify a part with an option set assigned to it." )
  public static final String VS_LOADER_PART_NO_ASSIGNED_OPTIONSET = "VS_LOADER_PART_NO_ASSIGNED_OPTIONSET";

  // The placeholders are name, revision and iteration, in the same layout as the invalid-part
  // message. The spacing between fields is literal.
  @RBEntry ( "Option Set with name: {0}    revision: {1}   iteration: {2} not found. Please provide valid Option Set details." )
  public static final String VS_LOADER_INVALID_OPTIONSET = "VS_LOADER_INVALID_OPTIONSET";

  @RBEntry ( "Navigation criteria cannot be null for specified Variant specification." )
  public static final String VS_LOADER_NAV_CRITERIA_NULL = "VS_LOADER_NAV_CRITERIA_NULL";

  @RBEntry ( "Variant specification Folder cannot be null." )
  public static final String VS_LOADER_SPEC_FOLDER_NULL = "VS_LOADER_SPEC_FOLDER_NULL";

  @RBEntry ( "Option set cannot be null for ATO rules to be applied to the navigation filter" )
  public static final String VS_LOADER_NO_OPTIONSET_FOR_ATO_RULES = "VS_LOADER_NO_OPTIONSET_FOR_ATO_RULES";

  @RBEntry ( "No ATONavigationFilter object found in the NavigationCriteria passed" )
  public static final String VS_LOADER_NO_NAVFILTER_FOUND = "VS_LOADER_NO_NAVFILTER_FOUND";

  @RBEntry ( "Part configuration specification with name: {0} does not exist." )
  public static final String VS_LOADER_NO_PARTCONFIGSPEC = "VS_LOADER_NO_PARTCONFIGSPEC";

  @RBEntry ( "ATO rule configuration specification with name: {0} does not exist." )
  public static final String VS_LOADER_NO_ATORULECONFIGSPEC = "VS_LOADER_NO_ATORULECONFIGSPEC";

  // {0} is the row and {1} the column of the offending cell. This message names the Option Filter
  // Config Specs worksheet, while the next one names the Part Configuration Specification
  // worksheet. Keep the two keys distinct so each points users to the right sheet.
  @RBEntry ( "Configuration Specification name cannot be null. Check Row: {0} Column: {1} on the Option Filter Config Specs Worksheet. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_ATOCONFIG_NAME_NULL = "VS_LOADER_SPEC_ATOCONFIG_NAME_NULL";

  @RBEntry ( "Configuration Specification name cannot be null. Check Row: {0} Column: {1} on the Part Configuration Specification worksheet. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_NAME_NULL = "VS_LOADER_SPEC_PARTCONFIG_NAME_NULL";

  @RBEntry ( "Invalid date entered. Check Row: {0} Column: {1}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE = "VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE";

  @RBEntry ( "Invalid view names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_NAMES";

  @RBEntry ( "Invalid Lifecycle state names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES";

  @RBEntry ( "Invalid baseline names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_BASELINE_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_BASELINE_NAMES";

  @RBEntry ( "Output report generated: {0}" )
  public static final String VS_LOADER_OUTPUT_FILE_MESSAGE = "VS_LOADER_OUTPUT_FILE_MESSAGE";

  // This message takes no arguments.
  @RBEntry ( "Login as a site administrator user or a member of the Platform Structures group to run this utility. Ensure that Windchill Platform Structures is installed." )
  public static final String VS_LOADER_WPS_USER_LOGIN_MSG = "VS_LOADER_WPS_USER_LOGIN_MSG";

  @RBEntry ( "File not found: {0}" )
  public static final String VS_LOADER_FILE_NOT_FOUND = "VS_LOADER_FILE_NOT_FOUND";

  @RBEntry ( "Error reading file: {0}" )
  public static final String VS_LOADER_ERROR_READING_FILE = "VS_LOADER_ERROR_READING_FILE";

  @RBEntry ( "Error creating objects: {0}" )
  public static final String VS_LOADER_ERROR_CREATE_OBJECTS = "VS_LOADER_ERROR_CREATE_OBJECTS";

  @RBEntry ( "Error reading worksheet {0}. Error is: {1}" )
  public static final String VS_LOADER_ERROR_READING_SHEET = "VS_LOADER_ERROR_READING_SHEET";

  // {0} is the option name. The text states the single-select rule; it does not apply it.
  @RBEntry ( "Option {0} is single-select, however you have specified more than one choice. Specify only one choice for single-select options." )
  public static final String VS_LOADER_SINGLE_SELECT_OPTION_ERROR = "VS_LOADER_SINGLE_SELECT_OPTION_ERROR";

  @RBEntry ( "Following option names: \"{0}\" or some of the choices specified for these option names are invalid or do not belong to the Option Set." )
  public static final String VS_LOADER_OPTION_CHOICE_ERROR = "VS_LOADER_OPTION_CHOICE_ERROR";

  // Placeholders are numbered, so {0} is always the choice names and {1} the option, wherever a
  // translation puts them. The quotes around {0} are part of the text.
  @RBEntry ( "Following choice names: \"{0}\" not found for option: {1}. Check if they are valid or part of the Option Set." )
  public static final String VS_LOADER_CHOICE_ERROR = "VS_LOADER_CHOICE_ERROR";

  @RBEntry ( "You have specified that you want to create variants however since Part is checked out, it will not be created." )
  public static final String VS_LOADER_VARIANT_NOT_CREATED_PART_CHECKED_OUT = "VS_LOADER_VARIANT_NOT_CREATED_PART_CHECKED_OUT";

  @RBEntry ( "You have specified that you want to create variants. However for variant specifications associated with option sets, creating variants is not possible." )
  public static final String VS_LOADER_VARIANT_NOT_CREATED_EMPTY_VARIANT_SPEC = "VS_LOADER_VARIANT_NOT_CREATED_EMPTY_VARIANT_SPEC";

  @RBEntry ( "You have specified that you want to Apply to top part, however for a variant specification associated with an option set, it is not applicable." )
  public static final String VS_LOADER_APPLY_TO_TOP_EMPTY_VARIANT_SPEC = "VS_LOADER_APPLY_TO_TOP_EMPTY_VARIANT_SPEC";


  @RBEntry ( "Variant specification is reconfigured using its original folder. Folder location specified on spreadsheet is ignored.")
  public static final String VS_LOADER_CANNOT_USE_NEW_FOLDER_FOR_EXISTING_VS = "VS_LOADER_CANNOT_USE_NEW_FOLDER_FOR_EXISTING_VS";

  // {0} names the object created and {1} carries the warning text. The update variant below takes
  // the same two arguments in the same order.
  @RBEntry ( "{0} created with warning - {1}" )
  public static final String SUCCESS_WITH_WARNINGS_CREATE_VSPEC = "SUCCESS_WITH_WARNINGS_CREATE_VSPEC";

  @RBEntry ( "{0} updated with warning - {1}" )
  public static final String SUCCESS_WITH_WARNINGS_UPDATE_VSPEC = "SUCCESS_WITH_WARNINGS_UPDATE_VSPEC";

  // This takes only the object name. With "VS-0001" it reads "VS-0001 created."
  @RBEntry ( "{0} created." )
  public static final String SUCCESS_CREATE_VSPEC = "SUCCESS_CREATE_VSPEC";

  @RBEntry ( "{0} updated." )
  public static final String SUCCESS_UPDATE_VSPEC = "SUCCESS_UPDATE_VSPEC";

  // This wraps one error text. Given "File not found: a.xlsx" it yields "Error - File not found:
  // a.xlsx".
  @RBEntry ( "Error - {0}" )
  public static final String ERROR_LABEL = "ERROR_LABEL";

  @RBEntry ( "Row Number" )
  public static final String ROW_NUMBER_LABEL = "ROW_NUMBER_LABEL";

  // {0} is shown inside literal double quotes, which are escaped in the Java string.
  @RBEntry ( "Cannot delete the following numeric options \"{0}\" since the user is not in Platform Structures group")
  public static final String NON_PLATFORM_NUMERIC = "NON_PLATFORM_NUMERIC";
  
  /*-----------------------------------------------
   *  Merge Option Sets
   *------------------------------------------------*/
  @RBEntry("Merge Option Sets")
  public static final String MERGE_OPTION_SETS_ACTION_DESC = "part.mergeOptionsSets.description";
  
  // The dialog title and the action description share the key prefix part.mergeOptionsSets,
  // spelled with "Options". Lookups must use exactly that spelling.
  @RBEntry("CONFIRM: Merge Option Sets")
  public static final String MERGE_OPTION_SETS_DIALOG_TITLE = "part.mergeOptionsSets.title";
  
  // The <br/> is markup inside the message. The line break depends on the dialog rendering the
  // text as HTML, and translations must keep the tag.
  @RBEntry("The following option sets are assigned to configurable products in the structure. <br/> Do you want to merge these option sets?")
  public static final String MERGE_OPTION_SETS_DIALOG_MSG = "MERGE_OPTION_SETS_DIALOG_MSG";
  
  @RBEntry("Remove Merged Items")
  public static final String REMOVE_MERGED_MEMBERS_ACTION_DESC = "filterTemplate.removeMergedItems.description";
  
  @RBEntry("Option Set Merge Successful")
  public static final String MERGE_OPTION_SETS_SUCCESS_TITLE = "MERGE_OPTION_SETS_SUCCESS_TITLE";
  
  @RBEntry("Merged option sets:")
  public static final String MERGE_OPTION_SETS_SUCCESS_MSG = "MERGE_OPTION_SETS_SUCCESS_MSG";

  @RBEntry("Merged Items Successfully Removed.")
  public static final String REMOVE_MERGED_ITEMS_SUCCESS_TITLE = "REMOVE_MERGED_ITEMS_SUCCESS_TITLE";

  @RBEntry("Cannot remove the following rule because it is a merged rule: {0}")
  public static final String CANNOT_REMOVE_MERGED_RULE = "CANNOT_REMOVE_MERGED_RULE";

  @RBEntry("Cannot remove the following rules because they are merged rules: {0}")
  public static final String CANNOT_REMOVE_MERGED_RULES = "CANNOT_REMOVE_MERGED_RULES";

  @RBEntry("Cannot edit the following rule because it is a merged rule: {0}")
  public static final String CANNOT_EDIT_MERGED_RULE = "CANNOT_EDIT_MERGED_RULE";

  @RBEntry("Cannot remove the following choices because they are merged choices: {0}")
  public static final String CANNOT_REMOVE_MERGED_CHOICES = "CANNOT_REMOVE_MERGED_CHOICES";

	/*==============================================
	 * Create Choice View / Option View
	 *=============================================*/
	@RBEntry("Create Option View")
	public static final String CREATE_OPTION_VIEW = "CREATE_OPTION_VIEW";
	// In this block and the message entries, the key equals the constant name rather than the
	// dotted object.action.property form.
	@RBEntry("Create Numeric Option View")
	public static final String CREATE_NUMERIC_OPTION_VIEW = "CREATE_NUMERIC_OPTION_VIEW";
	@RBEntry("Create Choice View")
	public static final String CREATE_CHOICE_VIEW = "CREATE_CHOICE_VIEW";
	@RBEntry("Create Numeric Choice View")
	public static final String CREATE_NUMERIC_CHOICE_VIEW = "CREATE_NUMERIC_CHOICE_VIEW";

	/*-----------------------------------------------
	 *  Remove Selected Choice Rows
	 *------------------------------------------------*/
	@RBEntry ( "Remove Selected Rows" )
	public static final String REMOVE_ROWS_CHOICE_TABLE_TITLE = "choice.removeChoiceRowsFromTable.title";

	@RBEntry ( "Remove Selected Rows" )
	public static final String REMOVE_ROWS_CHOICE_TABLE_DESC  = "choice.removeChoiceRowsFromTable.description";

	@RBEntry ( "Remove Selected Rows" )
	public static final String REMOVE_ROWS_CHOICE_TABLE_TOOLTIP = "choice.removeChoiceRowsFromTable.tooltip";

	// This is a file name, not prose.
	@RBEntry ( "remove16x16.gif" )
	public static final String REMOVE_ROWS_CHOICE_TABLE_ICON = "choice.removeChoiceRowsFromTable.icon";
}
