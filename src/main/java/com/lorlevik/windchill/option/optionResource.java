package com.lorlevik.windchill.option;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.windchill.option.optionResource")
public final class optionResource extends WTListResourceBundle {

    @RBEntry("Find Choice")
    public static final String CHOICE_SEARCH_TITLE = "CHOICE_SEARCH_TITLE";

    @RBEntry("Used in the Following Option Sets")
    public static final String CHOICE_WHEREUSED_TABLENAME = "CHOICE_WHEREUSED_TABLENAME";

    @RBEntry("Used in the Following Aliases")
    public static final String ALIAS_CHOICE_WHEREUSED_TABLENAME = "ALIAS_CHOICE_WHEREUSED_TABLENAME";

    @RBEntry("Used in the Following Choice Rules")
    public static final String CHOICERULES_FORCHOICE_TABLETITLE = "CHOICERULES_FORCHOICE_TABLETITLE";

    @RBEntry("Assigned to Following Objects")
    public static final String CHOICE_WHERE_ASSIGNED_TABLENAME = "CHOICE_WHERE_ASSIGNED_TABLENAME";

    @RBEntry("Option Set")
    public static final String OPTIONSETLABEL = "OPTIONSETLABEL";
    
    @RBEntry("Life Cycle Template")
    public static final String LIFECYCLE_TEMPLATE_LABEL = "LIFECYCLE_TEMPLATE_LABEL";    
    
    @RBEntry("Option choices can only be assigned to configurable modules.\\nDeselect any parts where the parent is not a configurable module and retry the action.")
    public static final String EDITOPTIONS_CONSTRAINT_MSG = "EDITOPTIONS_CONSTRAINT_MSG";    


    /**
     * Component labels for Option Creation screen
     */
    @RBEntry("Name")
    public static final String NAME_LABEL = "NAME_LABEL";

    @RBEntry("Name")
    public static final String NAME = "NAME";
    
    @RBEntry("Number")
    public static final String NUMBER = "NUMBER";
    /**
     * Component labels for show Option screen
     */
    @RBEntry("Options")
    public static final String OPTIONTABLELABEL = "OPTIONTABLELABEL";

    @RBEntry("Description")
    public static final String DESC_LABEL = "DESC_LABEL";

    @RBEntry("Identity")
    public static final String IDENTITY = "IDENTITY";


    @RBEntry("Modified By")
    public static final String MODIFIED_LABEL = "MODIFIED_LABEL";

    /**
     * Component labels for show Choice screen
     */
    @RBEntry("Choices")
    public static final String CHOICE_LABEL = "CHOICE_LABEL";

    /**
     * Component labels for showing ChoiceRule screen
     */
    @RBEntry("Action")
    public static final String ACTION_LABEL = "ACTION_LABEL";

    @RBEntry("Include Rule")
    public static final String MAPPING_LABEL = "MAPPING_LABEL";

    @RBEntry("Enable Rule")
    public static final String ENABLE_LABEL = "ENABLE_LABEL";

    /**
     * Component labels for Choice Creation screen
     */

    @RBEntry("Start Date")
    public static final String START_DATE_LABEL = "START_DATE_LABEL";

    @RBEntry("End Date")
    public static final String END_DATE_LABEL = "END_DATE_LABEL";

    /**
     * Component values for Choice Rule Creation screen
     */

    @RBEntry("New Include Rule")
    public static final String CREATE_MAPPING_TITLE = "CREATE_MAPPING_TITLE";
    
    @RBEntry("Edit Include Rule")
    public static final String EDIT_MAPPING_TITLE = "EDIT_MAPPING_TITLE";

    @RBEntry("New Enable Rule")
    public static final String CREATE_ENABLE_TITLE = "CREATE_ENABLE_TITLE";
    
    @RBEntry("Edit Enable Rule")
    public static final String EDIT_ENABLE_TITLE = "EDIT_ENABLE_TITLE";

    @RBEntry("New Exclude Rule")
    public static final String CREATE_CONSTRAINT_TITLE = "CREATE_CONSTRAINT_TITLE";
    
    @RBEntry("Edit Exclude Rule")
    public static final String EDIT_CONSTRAINT_TITLE = "EDIT_CONSTRAINT_TITLE";
    
    @RBEntry("Option name already Exists.")
    public static final String OPTION_DUPL_ERRORMSG = "OPTION_DUPL_ERRORMSG";

    @RBEntry("Exclude Rules")
    public static final String CHOICECONSTRAINTTABLELABEL = "CHOICECONSTRAINTTABLELABEL";

    @RBEntry("Conditional Rules")
    public static final String ATOGLOBALRULESTABLETITLE = "ATOGLOBALRULESTABLETITLE";
    @RBEntry("Local Conditional Rules")
    public static final String ATOLOCALRULESTABLETITLE = "ATOLOCALRULESTABLETITLE";
    @RBEntry("All")
    public static final String ATORULESTABLE_DEFAULTVIEWNAME = "ATORULESTABLE_DEFAULTVIEWNAME";

    @RBEntry("Displays all Rules.")
    public static final String ATORULESTABLE_DEFAULTVIEWDESC = "ATORULESTABLE_DEFAULTVIEWDESC";

    @RBEntry("Local Exclude Rules")
    public static final String LOCALCHOICECONSTRAINTTABLELABEL = "LOCALCHOICECONSTRAINTTABLELABEL";

    @RBEntry("Enable Rules")
    public static final String ENABLERULETABLELABEL = "ENABLERULETABLELABEL";

    @RBEntry("Rule")
    public static final String RULE_LABEL = "RULE_LABEL";

    @RBEntry("Choice name already exists.")
    public static final String CHOICE_DUPL_ERRORMSG = "CHOICE_DUPL_ERRORMSG";

    @RBEntry("Choice")
    public static final String CHOICE = "CHOICE";

    @RBEntry("Choice Names")
    public static final String CHOICE_NAMES = "CHOICE_NAMES";

    @RBEntry("Choice Numbers")
    public static final String CHOICE_NUMBERS = "CHOICE_NUMBERS";

    @RBEntry("Choice Descriptions")
    public static final String CHOICE_DESCRIPTIONS = "CHOICE_DESCRIPTIONS";

    @RBEntry("Choice Values")
    public static final String CHOICE_DATA_VALUES = "CHOICE_DATA_VALUES";
    
    @RBEntry("Number")
    public static final String LBL_NUMBER = "LBL_NUMBER";

    @RBEntry("Select or create group:")
    public static final String GROUP_DROPDOWN_LABEL = "GROUP_DROPDOWN_LABEL";
    /**
     * Action buttons for adding choices to the table in choice creation screen
     */
    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_341 = "choice.addChoiceRowsToTable.title";

    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_342 = "choice.addChoiceRowsToTable.description";

    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_343 = "choice.addChoiceRowsToTable.tooltip";

    @RBEntry("add16x16.gif")
    public static final String PRIVATE_CONSTANT_344 = "choice.addChoiceRowsToTable.icon";

    @RBEntry("Source")
    public static final String SOURCE_LABEL = "SOURCE_LABEL";

    @RBEntry("Target")
    public static final String TARGET_LABEL = "TARGET_LABEL";

    @RBEntry("Include Rules")
    public static final String MAPPINGS_TABLE_LABEL = "MAPPINGS_TABLE_LABEL";

    @RBEntry("Candidate Enable Rules")
    public static final String CANDIDATE_ENABLES_TABLE_LABEL = "CANDIDATE_ENABLES_TABLE_LABEL";

    @RBEntry("Ignored Enable Rules")
    public static final String IGNORED_ENABLES_TABLE_LABEL = "IGNORED_ENABLES_TABLE_LABEL";

    @RBEntry("Candidate Include Rules")
    public static final String CANDIDATE_MAPPINGS_TABLE_LABEL = "CANDIDATE_MAPPINGS_TABLE_LABEL";

    @RBEntry("Ignored Include Rules")
    public static final String IGNORED_MAPPINGS_TABLE_LABEL = "IGNORED_MAPPINGS_TABLE_LABEL";
    @RBEntry("Ignored Exclude Rules")
    public static final String IGNORED_CONSTRAINTS_TABLE_LABEL = "IGNORED_CONSTRAINTS_TABLE_LABEL";

    @RBEntry("Ignored Conditional Rules")
    public static final String IGNORED_CONDITIONALRULES_TABLE_LABEL ="IGNORED_CONDITIONALRULES_TABLE_LABEL";

    @RBEntry("Candidate Exclude Rules")
    public static final String CANDIDATE_CONSTRAINTS_TABLE_LABEL = "CANDIDATE_CONSTRAINTS_TABLE_LABEL";

    @RBEntry("Candidate Conditional Rules")
    public static final String CANDIDATE_CONDITIONALRULES_TABLE_LABEL ="CANDIDATE_CONDITIONALRULES_TABLE_LABEL";

    @RBEntry("No choices selected for include rule. Include rule must have one or more target choices.")
    public static final String NO_TARGET_CHOICES_ERROR_MSG = "NO_TARGET_CHOICES_ERROR_MSG";
    
    @RBEntry("An Exclude Rule must reference two or more choices.")
    public static final String NO_CHOICES_SELECTED_ERROR_MSG = "NO_CHOICES_SELECTED_ERROR_MSG";
    

    @RBEntry("An Exclude Rule must reference choices from two or more options.")
    public static final String NO_CHOICES_FROM_DIFFERENT_OPTION_SELECTED_ERROR_MSG = "NO_CHOICES_FROM_DIFFERENT_OPTION_SELECTED_ERROR_MSG";
  
    @RBEntry("Processing")
    public static final String PROGRESS_MESSAGE = "PROGRESS_MESSAGE";
    
    @RBEntry("Context")
    public static final String CONTEXT = "CONTEXT";

    @RBEntry("Assigned To")
    public static final String REGISTERED_CONTEXT = "REGISTERED_CONTEXT";

    @RBEntry("Option Set")
    public static final String LBL_NAVFILTER_TEMPLATE = "LBL_NAVFILTER_TEMPLATE";

    @RBEntry("Filter Type")
    public static final String FILTER_TYPE_LABEL = "FILTER_TYPE_LABEL";
    
    @RBEntry("Option Set:")
    public static final String TEMPLATE_DROPDOWN_LABEL = "TEMPLATE_DROPDOWN_LABEL";

    @RBEntry("Life cycle state:")
    public static final String LIFECYCLE_STATE_DROPDOWN_LABEL = "LIFECYCLE_STATE_DROPDOWN_LABEL";

    @RBEntry("Revision:")
    public static final String VERSION_DROPDOWN_LABEL = "VERSION_DROPDOWN_LABEL";

    @RBEntry("Assigned Option Set")
    public static final String LBL_REGISTERED_NAVFILTER_TEMPLATE = "LBL_REGISTERED_NAVFILTER_TEMPLATE";

    @RBEntry("The override Option Set version of \"{0}\" for the user \"{1}\".")
    public static final String OVERRIDE_TEMPLATE_TOOL_TIP = "OVERRIDE_TEMPLATE_TOOL_TIP";

    @RBEntry("There is no qualified version for assigned option set \"{0}\" since no version of this option set is at life cycle state \"{1}\".")
    public static final String TEMPLATE_MASTER_TOOL_TIP = "TEMPLATE_MASTER_TOOL_TIP";

    @RBEntry("The assigned option set version")
    public static final String REGISTERED_TEMPLATE_TOOL_TIP = "REGISTERED_TEMPLATE_TOOL_TIP";

    @RBEntry("Allow Assignment of Expressions to Non-Configurable Items")
    public static final String SUPPORT_PART_IBA = "SUPPORT_PART_IBA";
    
    @RBEntry("Allow Assignment of Exclude Choices")
    public static final String SUPPORT_EXCLUSION = "SUPPORT_EXCLUSION";
    
    @RBEntry("Allow Date Effectivity for Choices")
    public static final String SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES = "SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES";
    
    @RBEntry("Reference Option Pool Rules Automatically")
    public static final String USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP = "USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP";

    @RBEntry("Perform the assign Option Set action to specify a different Option Set or life cycle state.")
    public static final String NO_QUALIFIED_TEMPLATE_ADVICE = "NO_QUALIFIED_TEMPLATE_ADVICE";

    @RBEntry("Un-assigning a option set disables the associated filtering features. Do you want to proceed?")
    public static final String CONFIRM_UNREGISTER_NFT = "CONFIRM_UNREGISTER_NFT";

    @RBEntry("Option set \"{0}\" must be unassigned at the organization or site level.")
    public static final String UNREG_DENIED_MSG = "UNREG_DENIED_MSG";

    @RBEntry("Cannot delete expansion criteria not owned by you.")
    public static final String DELETE_NAVCRITERIA_DENIED_MEG = "DELETE_NAVCRITERIA_DENIED_MEG" ;

    @RBEntry("Do you want to delete option set \"{0}\"?")
    public static final String DELETE_NAVFILTER_MESSAGE_SINGLE_OBJ = "DELETE_NAVFILTER_MESSAGE_SINGLE_OBJ";

    @RBEntry(" Name")
    public static final String ATTR_NAME = "ATTR_NAME";

    @RBEntry(" Type")
    public static final String ATTR_TYPE = "ATTR_TYPE";

    @RBEntry(" Choices")
    public static final String ATTR_VALUES = "ATTR_VALUES";

    @RBEntry(" Group")
    public static final String ATTR_GROUP = "ATTR_GROUP";

    @RBEntry("Enter expansion criteria name.")
    public static final String INPUT_FILTER_SPEC_MSG="INPUT_FILTER_SPEC_MSG";
    @RBEntry("Expansion Criteria")
    public static final String LIST_MANAGER_VIEW = "LIST_MANAGER_VIEW";
    @RBEntry("Show")
    public static final String LIST_MANAGER_SHOW = "LIST_MANAGER_SHOW";
    @RBEntry("Share these criteria with others")
	public static final String SHARE_LABEL = "SHARE_LABEL";
    @RBEntry("Option Count Status")
   	public static final String MIN_MAX_WARNING = "MIN_MAX_WARNING";
    @RBEntry("Out of range {0}")
    public static final String MIN_MAX_WARNING_MSG = "MIN_MAX_WARNING_MSG";
    @RBEntry("Option Rules")
    public static final String DESIGNATION_SET = "DESIGNATION_SET";

    @RBEntry("Configuration Specification:")
    public final static String CONFIG_SPEC_LABEL = "337";

    @RBEntry("Customize...")
    public static final String CUST_NCO_LIST_MGR_OPTION = "CUST_NCO_LIST_MGR_OPTION";

    @RBEntry("None")
    public static final String NO = "335";

    @RBEntry("Option Filter:")
    public final static String OPT_FILTER_LABEL = "336";

    @RBEntry("Name:")
    public final static String PART_NAME_LABEL = "13";

    @RBEntry("Clear Filter")
    public final static String PSB_CLEAR_FILTER = "354"; 
    
    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_345 = "navigationCriteria.atoSaveButton.title";

    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_346 = "navigationCriteria.atoSaveButton.description";

    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_347 = "navigationCriteria.atoSaveButton.tooltip";

    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_348 = "navigationCriteria.saveNavCriteria.title";

    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_349 = "navigationCriteria.saveNavCriteria.description";

    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_350 = "navigationCriteria.saveNavCriteria.tooltip";

    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_351 = "navigationCriteria.deleteSavedNCO.title";

    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_352 = "navigationCriteria.deleteSavedNCO.description";

    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_353 = "navigationCriteria.deleteSavedNCO.tooltip";

    @RBEntry("height=235,width=400,status=yes")
    public static final String PRIVATE_CONSTANT_354 = "navigationCriteria.deleteSavedNCO.moreurlinfo";

    @RBEntry("delete.gif")
    public static final String PRIVATE_CONSTANT_355 = "navigationCriteria.deleteSavedNCO.icon";

    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_356 = "navigationCriteria.listManager.title";

    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_357 = "navigationCriteria.listManager.description";

    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_358 = "navigationCriteria.listManager.tooltip";




    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_359 = "navigationCriteria.showNCOToolBar.title";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_360 = "navigationCriteria.showNCOToolBar.description";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_361 = "navigationCriteria.showNCOToolBar.tooltip";

    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_show.gif")
    public static final String PRIVATE_CONSTANT_362 = "navigationCriteria.showNCOToolBar.icon";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_363 = "navigationCriteria.showNCORowAction.title";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_364 = "navigationCriteria.showNCORowAction.description";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_365 = "navigationCriteria.showNCORowAction.tooltip";

    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_show.gif")
    public static final String PRIVATE_CONSTANT_366 = "navigationCriteria.showNCORowAction.icon";


    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_367 = "navigationCriteria.hideNCOToolBar.title";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_368 = "navigationCriteria.hideNCOToolBar.description";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_369 = "navigationCriteria.hideNCOToolBar.tooltip";

    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_hide.gif")
    public static final String PRIVATE_CONSTANT_370 = "navigationCriteria.hideNCOToolBar.icon";


    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_371 = "navigationCriteria.hideNCORowAction.title";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_372 = "navigationCriteria.hideNCORowAction.description";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_373 = "navigationCriteria.hideNCORowAction.tooltip";

    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_hide.gif")
    public static final String PRIVATE_CONSTANT_374 = "navigationCriteria.hideNCORowAction.icon";   
	   
    @RBEntry("Start Date")
    public static final String LBL_ATTRVALUE_EFFFROM = "LBL_ATTRVALUE_EFFFROM";

    @RBEntry("End Date")
    public static final String LBL_ATTRVALUE_EFFUNTIL = "LBL_ATTRVALUE_EFFUNTIL";

    @RBEntry("End date should be same or later date than start date.")
    public static final String INCORRECT_EFFUNTIL = "INCORRECT_EFFUNTIL";

    @RBEntry("Duplicate Choices")
    public static final String DUPLICATE_CHOICES = "DUPLICATE_CHOICES";

    @RBEntry("Exists in Options")
    public static final String EXISTS_IN_OPTIONS = "EXISTS_IN_OPTIONS";
    
    @RBEntry("Version")
    public static final String VERSION_COLUMN_LABEL = "VERSION_COLUMN_LABEL";
    
    @RBEntry("Add")
    public static final String ADD_ACTION_LABEL = "ADD_ACTION_LABEL";
    
    @RBEntry("Update")
    public static final String UPDATE_ACTION_LABEL = "UPDATE_ACTION_LABEL";
  
    @RBEntry("Remove")
    public static final String REMOVE_ACTION_LABEL = "REMOVE_ACTION_LABEL";
    
    @RBEntry("Status")
    public static final String STATUS_LABEL= "STATUS_LABEL";
    
    
    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_375 = "filterTemplate.renameOptionSetWizard.description";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_376 = "filterTemplate.renameOptionSetWizard.title";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_377 = "filterTemplate.renameOptionSetWizard.tooltip";

    @RBEntry("height=500,width=600")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_378 = "filterTemplate.renameOptionSetWizard.moreurlinfo";

    @RBEntry("rename.gif")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_379 = "filterTemplate.renameOptionSetWizard.icon";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_444 = "option.renameOptionWizard.description";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_445 = "option.renameOptionWizard.title";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_446 = "option.renameOptionWizard.tooltip";

    @RBEntry("height=350,width=600")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_447 = "option.renameOptionWizard.moreurlinfo";

    @RBEntry("rename.gif")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_448 = "option.renameOptionWizard.icon";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_449 = "choice.renameChoiceWizard.description";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_450 = "choice.renameChoiceWizard.title";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_451 = "choice.renameChoiceWizard.tooltip";

    @RBEntry("height=350,width=600")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_452 = "choice.renameChoiceWizard.moreurlinfo";

    @RBEntry("rename.gif")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_453 = "choice.renameChoiceWizard.icon";
}
