/*
 * Supplies the default English text, keyed by string, for the option, choice, rule, option set,
 * expression and variant specification screens and loader messages. Each public constant holds a
 * lookup key, and the RBEntry annotation on it holds the text returned for that key when no
 * translation replaces it. Keys come in two styles: bare upper-case words, mostly equal to the
 * constant name, and dotted keys naming an object, an action and a property. Entries marked
 * RBPseudo(false) hold file names, window settings or hotkey letters rather than prose. The class
 * declares only these constants and has no methods or mutable state.
 */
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

    /**
     * The key repeats the constant name exactly, so one string serves as both the Java name and
     * the lookup key. Editing the quoted value changes the key that callers must pass, even though
     * the constant name stays the same.
     */
    @RBEntry("Find Choice")
    public static final String CHOICE_SEARCH_TITLE = "CHOICE_SEARCH_TITLE";

    /**
     * The alias table title below differs only in ending with Aliases instead of Option Sets. Each
     * keeps its own key, so either table can be renamed in a translation without touching the
     * other.
     */
    @RBEntry("Used in the Following Option Sets")
    public static final String CHOICE_WHEREUSED_TABLENAME = "CHOICE_WHEREUSED_TABLENAME";

    /**
     * ALIAS_ALIAS_WHEREUSED_TABLENAME further down carries this same text under a different key.
     * Changing the wording here leaves that entry as it is, so a wording change meant for both
     * needs two edits.
     */
    @RBEntry("Used in the Following Aliases")
    public static final String ALIAS_CHOICE_WHEREUSED_TABLENAME = "ALIAS_CHOICE_WHEREUSED_TABLENAME";

    /**
     * EXPRESSIONALIAS_INCHOICE_TABLETITLE holds the identical wording under its own key. Editing
     * this entry does not rename that table title, and the reverse also holds.
     */
    @RBEntry("Used in the Following Choice Rules")
    public static final String CHOICERULES_FORCHOICE_TABLETITLE = "CHOICERULES_FORCHOICE_TABLETITLE";

    /**
     * ALIAS_WHERE_ASSIGNED_TABLENAME repeats this text for aliases under a key of its own, so the
     * choice and alias tables can be retitled independently.
     */
    @RBEntry("Assigned to Following Objects")
    public static final String CHOICE_WHERE_ASSIGNED_TABLENAME = "CHOICE_WHERE_ASSIGNED_TABLENAME";

    /**
     * Option Set is the exact text of three keys here: this one, LBL_NAVFILTER_TEMPLATE and
     * CHOICERULE_OPTIONSET. TEMPLATE_DROPDOWN_LABEL adds a colon and is a fourth, separate string.
     * Each can be translated apart from the others.
     */
    @RBEntry("Option Set")
    public static final String OPTIONSETLABEL = "OPTIONSETLABEL";
    
    /**
     * This label has no trailing colon, unlike the dropdown captions such as
     * LIFECYCLE_STATE_DROPDOWN_LABEL, which store the colon as part of their text.
     */
    @RBEntry("Life Cycle Template")
    public static final String LIFECYCLE_TEMPLATE_LABEL = "LIFECYCLE_TEMPLATE_LABEL";    
    
    /**
     * The doubled backslash in the Java source stores a backslash followed by the letter n, two
     * plain characters, not a line break. NOITEMS_SELECTED further down uses a single backslash
     * and so stores a real newline. Any split into two lines here depends on whatever renders the
     * text.
     */
    @RBEntry("Option choices can only be assigned to configurable modules.\\nDeselect any parts where the parent is not a configurable module and retry the action.")
    public static final String EDITOPTIONS_CONSTRAINT_MSG = "EDITOPTIONS_CONSTRAINT_MSG";    


    /**
     * Component labels for Option Creation screen
     */
    @RBEntry("Name")
    public static final String NAME_LABEL = "NAME_LABEL";

    /**
     * NAME_LABEL just above holds the same text, Name. The two are separate entries, so a
     * translation may word them differently and a change to one does not reach the other.
     */
    @RBEntry("Name")
    public static final String NAME = "NAME";
    
    /**
     * LBL_NUMBER further down holds the same Number text under another key. Both must be edited if
     * the wording is to change everywhere.
     */
    @RBEntry("Number")
    public static final String NUMBER = "NUMBER";
    /**
     * Component labels for show Option screen
     */
    @RBEntry("Options")
    public static final String OPTIONTABLELABEL = "OPTIONTABLELABEL";

    /**
     * DESC_LABEL reads Description, while OPTIONDESC further down is a separate entry reading
     * Option Description; neither is derived from the other.
     */
    @RBEntry("Description")
    public static final String DESC_LABEL = "DESC_LABEL";

    @RBEntry("Identity")
    public static final String IDENTITY = "IDENTITY";


    /**
     * The key ends in _LABEL while the text reads Modified By. Lookups match the key string only,
     * so rewording the text needs no change to any caller.
     */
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

    /**
     * The key says MAPPING while the text says Include Rule. Rule-name entries keyed with MAPPING,
     * such as CREATE_MAPPING_TITLE, MAPPINGS_TABLE_LABEL and CONFIRM_REVERT_MAPPING, carry include
     * rule wording, so a search for include rule text leads to MAPPING keys.
     */
    @RBEntry("Include Rule")
    public static final String MAPPING_LABEL = "MAPPING_LABEL";

    /**
     * Here the key and the text both say Enable, unlike the MAPPING keys for include rules and the
     * CONSTRAINT keys, whose texts say Exclude.
     */
    @RBEntry("Enable Rule")
    public static final String ENABLE_LABEL = "ENABLE_LABEL";

    /**
     * Component labels for Choice Creation screen
     */

    @RBEntry("Start Date")
    public static final String START_DATE_LABEL = "START_DATE_LABEL";

    /**
     * LBL_ATTRVALUE_EFFUNTIL further down also reads End Date under its own key. START_DATE_LABEL
     * and LBL_ATTRVALUE_EFFFROM form the same kind of pair for Start Date.
     */
    @RBEntry("End Date")
    public static final String END_DATE_LABEL = "END_DATE_LABEL";

    /**
     * Component values for Choice Rule Creation screen
     */

    @RBEntry("New Include Rule")
    public static final String CREATE_MAPPING_TITLE = "CREATE_MAPPING_TITLE";
    
    /**
     * Create and edit titles come in pairs for each rule kind: MAPPING pairs say Include, ENABLE
     * pairs say Enable and CONSTRAINT pairs say Exclude. Each of the six titles has its own key.
     */
    @RBEntry("Edit Include Rule")
    public static final String EDIT_MAPPING_TITLE = "EDIT_MAPPING_TITLE";

    /**
     * CREATE_CHOICE_ENABLE_TITLE further down carries the same New Enable Rule text under the
     * dotted key choiceEnable.createChoiceEnable.title. The two are independent entries.
     */
    @RBEntry("New Enable Rule")
    public static final String CREATE_ENABLE_TITLE = "CREATE_ENABLE_TITLE";
    
    /**
     * EDIT_CHOICE_ENABLE_TITLE holds this same Edit Enable Rule text as a command title under the
     * editChoiceEnableInChoiceContext prefix; changing one leaves the other.
     */
    @RBEntry("Edit Enable Rule")
    public static final String EDIT_ENABLE_TITLE = "EDIT_ENABLE_TITLE";

    /**
     * The CONSTRAINT keys carry Exclude Rule text, so a search for exclude wording in the texts
     * leads to keys containing CONSTRAINT, as with CHOICECONSTRAINTTABLELABEL and
     * CONFIRM_REVERT_CONSTRAINT.
     */
    @RBEntry("New Exclude Rule")
    public static final String CREATE_CONSTRAINT_TITLE = "CREATE_CONSTRAINT_TITLE";
    
    @RBEntry("Edit Exclude Rule")
    public static final String EDIT_CONSTRAINT_TITLE = "EDIT_CONSTRAINT_TITLE";
    
    /**
     * Takes no arguments, so the duplicate option name is not part of the stored text.
     * CHOICE_DUPL_ERRORMSG is the matching entry for choices, with its own key.
     */
    @RBEntry("Option name already Exists.")
    public static final String OPTION_DUPL_ERRORMSG = "OPTION_DUPL_ERRORMSG";

    /**
     * Exclude rule table label. LOCALCHOICECONSTRAINTTABLELABEL adds the word Local for the local
     * table and is keyed separately.
     */
    @RBEntry("Exclude Rules")
    public static final String CHOICECONSTRAINTTABLELABEL = "CHOICECONSTRAINTTABLELABEL";

    /**
     * ATO in these keys pairs with Conditional Rules in the text. ATORULESTABLE_TITLE and its
     * description and tooltip repeat this wording as tab texts under dotted keys.
     */
    @RBEntry("Conditional Rules")
    public static final String ATOGLOBALRULESTABLETITLE = "ATOGLOBALRULESTABLETITLE";
    /**
     * Local form of the conditional rules title, keyed apart from the global one so the two tables
     * can carry different text.
     */
    @RBEntry("Local Conditional Rules")
    public static final String ATOLOCALRULESTABLETITLE = "ATOLOCALRULESTABLETITLE";
    /**
     * Default view name, paired with ATORULESTABLE_DEFAULTVIEWDESC right below, which holds the
     * description of the same view.
     */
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

    /**
     * Takes no arguments, so the duplicate choice name is not carried in the text. Its lower-case
     * exists is stored text and is independent of OPTION_DUPL_ERRORMSG.
     */
    @RBEntry("Choice name already exists.")
    public static final String CHOICE_DUPL_ERRORMSG = "CHOICE_DUPL_ERRORMSG";

    @RBEntry("Choice")
    public static final String CHOICE = "CHOICE";

    /**
     * CHOICE_NAMES, CHOICE_NUMBERS, CHOICE_DESCRIPTIONS and CHOICE_DATA_VALUES give plural labels
     * for four choice attributes. The last key is CHOICE_DATA_VALUES, not CHOICE_VALUES, and
     * lookups must use that exact string.
     */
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

    /**
     * The trailing colon is part of the stored text, like the other dropdown captions that end in
     * one, so a translation has to supply its own colon.
     */
    @RBEntry("Select or create group:")
    public static final String GROUP_DROPDOWN_LABEL = "GROUP_DROPDOWN_LABEL";
    /**
     * Action buttons for adding choices to the table in choice creation screen
     */
    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_341 = "choice.addChoiceRowsToTable.title";

    /**
     * The title, description and tooltip of the add-rows action all read Add 5 Rows. The 5 is
     * literal text, so a change to how many rows the action adds does not change these three
     * strings.
     */
    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_342 = "choice.addChoiceRowsToTable.description";

    /**
     * Tooltip entry for the same action; its key differs from the two above only in its last
     * segment, tooltip.
     */
    @RBEntry("Add 5 Rows")
    public static final String PRIVATE_CONSTANT_343 = "choice.addChoiceRowsToTable.tooltip";

    /**
     * A file name, not display text. The last key segment, icon, marks it as the image for
     * choice.addChoiceRowsToTable, so renaming the image file means editing this value.
     */
    @RBEntry("add16x16.gif")
    public static final String PRIVATE_CONSTANT_344 = "choice.addChoiceRowsToTable.icon";

    /**
     * SOURCE_LABEL and TARGET_LABEL label the two sides of a rule. NO_TARGET_CHOICES_ERROR_MSG
     * below states that an include rule needs one or more choices on the target side.
     */
    @RBEntry("Source")
    public static final String SOURCE_LABEL = "SOURCE_LABEL";

    @RBEntry("Target")
    public static final String TARGET_LABEL = "TARGET_LABEL";

    /**
     * Include rules table label; the key says MAPPINGS, matching the MAPPING naming used for
     * include rules elsewhere in the class.
     */
    @RBEntry("Include Rules")
    public static final String MAPPINGS_TABLE_LABEL = "MAPPINGS_TABLE_LABEL";

    /**
     * Candidate and Ignored table labels exist for four rule kinds, enable, include, exclude and
     * conditional, giving eight entries in all. Enable keys say ENABLES, include keys MAPPINGS,
     * exclude keys CONSTRAINTS.
     */
    @RBEntry("Candidate Enable Rules")
    public static final String CANDIDATE_ENABLES_TABLE_LABEL = "CANDIDATE_ENABLES_TABLE_LABEL";

    @RBEntry("Ignored Enable Rules")
    public static final String IGNORED_ENABLES_TABLE_LABEL = "IGNORED_ENABLES_TABLE_LABEL";

    @RBEntry("Candidate Include Rules")
    public static final String CANDIDATE_MAPPINGS_TABLE_LABEL = "CANDIDATE_MAPPINGS_TABLE_LABEL";

    @RBEntry("Ignored Include Rules")
    public static final String IGNORED_MAPPINGS_TABLE_LABEL = "IGNORED_MAPPINGS_TABLE_LABEL";
    /**
     * Exclude rules again map to CONSTRAINTS in the key while the text says Exclude Rules.
     */
    @RBEntry("Ignored Exclude Rules")
    public static final String IGNORED_CONSTRAINTS_TABLE_LABEL = "IGNORED_CONSTRAINTS_TABLE_LABEL";

    @RBEntry("Ignored Conditional Rules")
    public static final String IGNORED_CONDITIONALRULES_TABLE_LABEL ="IGNORED_CONDITIONALRULES_TABLE_LABEL";

    @RBEntry("Candidate Exclude Rules")
    public static final String CANDIDATE_CONSTRAINTS_TABLE_LABEL = "CANDIDATE_CONSTRAINTS_TABLE_LABEL";

    @RBEntry("Candidate Conditional Rules")
    public static final String CANDIDATE_CONDITIONALRULES_TABLE_LABEL ="CANDIDATE_CONDITIONALRULES_TABLE_LABEL";

    /**
     * Takes no arguments. The minimum of one target choice is literal wording, not read from any
     * setting, so a change to that minimum needs a matching edit here.
     */
    @RBEntry("No choices selected for include rule. Include rule must have one or more target choices.")
    public static final String NO_TARGET_CHOICES_ERROR_MSG = "NO_TARGET_CHOICES_ERROR_MSG";
    
    /**
     * Two or more choices is literal text. NO_CHOICES_FROM_DIFFERENT_OPTION_SELECTED_ERROR_MSG
     * states the second condition, that those choices come from two or more options.
     */
    @RBEntry("An Exclude Rule must reference two or more choices.")
    public static final String NO_CHOICES_SELECTED_ERROR_MSG = "NO_CHOICES_SELECTED_ERROR_MSG";
    

    /**
     * Both exclude rule texts use the count two but count different things. By their wording,
     * three choices all from one option satisfy the first text's condition but not this one's,
     * since only one option is involved.
     */
    @RBEntry("An Exclude Rule must reference choices from two or more options.")
    public static final String NO_CHOICES_FROM_DIFFERENT_OPTION_SELECTED_ERROR_MSG = "NO_CHOICES_FROM_DIFFERENT_OPTION_SELECTED_ERROR_MSG";
  
    @RBEntry("Processing")
    public static final String PROGRESS_MESSAGE = "PROGRESS_MESSAGE";
    
    @RBEntry("Context")
    public static final String CONTEXT = "CONTEXT";

    /**
     * The key says REGISTERED while the text says Assigned To. Keys in this area follow that
     * pairing, as in LBL_REGISTERED_NAVFILTER_TEMPLATE, whose text reads Assigned Option Set.
     */
    @RBEntry("Assigned To")
    public static final String REGISTERED_CONTEXT = "REGISTERED_CONTEXT";

    /**
     * NAVFILTER_TEMPLATE in a key pairs with Option Set in the text, as in
     * DELETE_NAVFILTER_MESSAGE_SINGLE_OBJ below, which asks about deleting an option set.
     */
    @RBEntry("Option Set")
    public static final String LBL_NAVFILTER_TEMPLATE = "LBL_NAVFILTER_TEMPLATE";

    @RBEntry("Filter Type")
    public static final String FILTER_TYPE_LABEL = "FILTER_TYPE_LABEL";
    
    /**
     * The colon is part of the caption. LIFECYCLE_STATE_DROPDOWN_LABEL and VERSION_DROPDOWN_LABEL
     * follow the same form with their own trailing colons.
     */
    @RBEntry("Option Set:")
    public static final String TEMPLATE_DROPDOWN_LABEL = "TEMPLATE_DROPDOWN_LABEL";

    @RBEntry("Life cycle state:")
    public static final String LIFECYCLE_STATE_DROPDOWN_LABEL = "LIFECYCLE_STATE_DROPDOWN_LABEL";

    /**
     * The key says VERSION while the text says Revision. VERSION_COLUMN_LABEL, by contrast, reads
     * Version, so the two captions can differ on screen.
     */
    @RBEntry("Revision:")
    public static final String VERSION_DROPDOWN_LABEL = "VERSION_DROPDOWN_LABEL";

    @RBEntry("Assigned Option Set")
    public static final String LBL_REGISTERED_NAVFILTER_TEMPLATE = "LBL_REGISTERED_NAVFILTER_TEMPLATE";

    /**
     * {0} follows version of and {1} follows the user, both inside escaped double quotes. With
     * arguments Engine Options and user1 the text reads: The override Option Set version of
     * "Engine Options" for the user "user1".
     */
    @RBEntry("The override Option Set version of \"{0}\" for the user \"{1}\".")
    public static final String OVERRIDE_TEMPLATE_TOOL_TIP = "OVERRIDE_TEMPLATE_TOOL_TIP";

    /**
     * {0} is the assigned option set and {1} the life cycle state that no version has reached.
     * With Engine Options and Released it reads: There is no qualified version for assigned option
     * set "Engine Options" since no version of this option set is at life cycle state "Released".
     */
    @RBEntry("There is no qualified version for assigned option set \"{0}\" since no version of this option set is at life cycle state \"{1}\".")
    public static final String TEMPLATE_MASTER_TOOL_TIP = "TEMPLATE_MASTER_TOOL_TIP";

    /**
     * Takes no arguments, unlike the two tooltips above it, which each quote an option set name.
     */
    @RBEntry("The assigned option set version")
    public static final String REGISTERED_TEMPLATE_TOOL_TIP = "REGISTERED_TEMPLATE_TOOL_TIP";

    /**
     * EDIT_ITEM_CHOICE_ERROR_MESSAGE further down quotes a setting name in its own text. That
     * quote is literal, so a rename of this label does not reach it and must be copied there by
     * hand.
     */
    @RBEntry("Allow Assignment of Expressions to Non-Configurable Items")
    public static final String SUPPORT_PART_IBA = "SUPPORT_PART_IBA";
    
    @RBEntry("Allow Assignment of Exclude Choices")
    public static final String SUPPORT_EXCLUSION = "SUPPORT_EXCLUSION";
    
    @RBEntry("Allow Date Effectivity for Choices")
    public static final String SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES = "SUPPORT_EFFECTIVTY_ON_OPTION_CHOICES";
    
    @RBEntry("Reference Option Pool Rules Automatically")
    public static final String USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP = "USE_EXPLICIT_CHOICE_RULE_MEMBERSHIP";

    /**
     * Takes no arguments. It names the assign Option Set action as plain text, so a change to that
     * action's label needs a matching edit here.
     */
    @RBEntry("Perform the assign Option Set action to specify a different Option Set or life cycle state.")
    public static final String NO_QUALIFIED_TEMPLATE_ADVICE = "NO_QUALIFIED_TEMPLATE_ADVICE";

    /**
     * Confirmation question with no arguments; the text warns that filtering features are disabled
     * by the unassign.
     */
    @RBEntry("Un-assigning a option set disables the associated filtering features. Do you want to proceed?")
    public static final String CONFIRM_UNREGISTER_NFT = "CONFIRM_UNREGISTER_NFT";

    /**
     * {0} is the option set name in escaped quotes. With Engine Options it reads: Option set
     * "Engine Options" must be unassigned at the organization or site level.
     */
    @RBEntry("Option set \"{0}\" must be unassigned at the organization or site level.")
    public static final String UNREG_DENIED_MSG = "UNREG_DENIED_MSG";

    /**
     * Lookups use the key exactly as written, DELETE_NAVCRITERIA_DENIED_MEG. The space before the
     * semicolon has no effect on the value.
     */
    @RBEntry("Cannot delete expansion criteria not owned by you.")
    public static final String DELETE_NAVCRITERIA_DENIED_MEG = "DELETE_NAVCRITERIA_DENIED_MEG" ;

    /**
     * {0} is the option set name inside escaped quotes. With Engine Options it reads: Do you want
     * to delete option set "Engine Options"?
     */
    @RBEntry("Do you want to delete option set \"{0}\"?")
    public static final String DELETE_NAVFILTER_MESSAGE_SINGLE_OBJ = "DELETE_NAVFILTER_MESSAGE_SINGLE_OBJ";

    /**
     * The leading space is part of the value, and ATTR_TYPE, ATTR_VALUES and ATTR_GROUP begin with
     * one too. Trimming it changes the text shown wherever these labels are used.
     */
    @RBEntry(" Name")
    public static final String ATTR_NAME = "ATTR_NAME";

    @RBEntry(" Type")
    public static final String ATTR_TYPE = "ATTR_TYPE";

    /**
     * The key is ATTR_VALUES while the text reads Choices, with the same leading space as the
     * other ATTR_ labels.
     */
    @RBEntry(" Choices")
    public static final String ATTR_VALUES = "ATTR_VALUES";

    @RBEntry(" Group")
    public static final String ATTR_GROUP = "ATTR_GROUP";

    /**
     * No spaces surround the equals sign on the next line; that does not change the key, which is
     * INPUT_FILTER_SPEC_MSG.
     */
    @RBEntry("Enter expansion criteria name.")
    public static final String INPUT_FILTER_SPEC_MSG="INPUT_FILTER_SPEC_MSG";
    /**
     * Expansion Criteria is the wording used in the navigationCriteria action texts below, such as
     * Save Expansion Criteria and Delete Expansion Criteria, where the keys say NavCriteria or
     * NCO.
     */
    @RBEntry("Expansion Criteria")
    public static final String LIST_MANAGER_VIEW = "LIST_MANAGER_VIEW";
    /**
     * LIST_MANAGER_SHOW reads Show, the same text as the showNCO action entries below, but each
     * keeps its own key.
     */
    @RBEntry("Show")
    public static final String LIST_MANAGER_SHOW = "LIST_MANAGER_SHOW";
    @RBEntry("Share these criteria with others")
	public static final String SHARE_LABEL = "SHARE_LABEL";
    /**
     * Title text paired with MIN_MAX_WARNING_MSG below, which carries the out-of-range detail as
     * an argument.
     */
    @RBEntry("Option Count Status")
   	public static final String MIN_MAX_WARNING = "MIN_MAX_WARNING";
    /**
     * {0} follows the words Out of range and one space. With the argument (2..4) the text reads:
     * Out of range (2..4).
     */
    @RBEntry("Out of range {0}")
    public static final String MIN_MAX_WARNING_MSG = "MIN_MAX_WARNING_MSG";
    /**
     * The key DESIGNATION_SET carries the text Option Rules; nothing in the key matches the words
     * shown.
     */
    @RBEntry("Option Rules")
    public static final String DESIGNATION_SET = "DESIGNATION_SET";

    /**
     * The key is the numeric string 337, not the constant name, so a lookup must pass 337.
     * CONFIG_SPEC_LABEL itself is not a key anywhere in this class.
     */
    @RBEntry("Configuration Specification:")
    public final static String CONFIG_SPEC_LABEL = "337";

    /**
     * The three dots are stored text and carry into translations. The key names NCO and the list
     * manager, like the listManager action entries below.
     */
    @RBEntry("Customize...")
    public static final String CUST_NCO_LIST_MGR_OPTION = "CUST_NCO_LIST_MGR_OPTION";

    /**
     * The key is the numeric string 335, though the constant is called NO; the text returned for
     * it is None.
     */
    @RBEntry("None")
    public static final String NO = "335";

    /**
     * Keys are matched as whole strings, so 336 sitting between 335 and 337 implies no order or
     * range among these entries.
     */
    @RBEntry("Option Filter:")
    public final static String OPT_FILTER_LABEL = "336";

    /**
     * The key is the two-character string 13. The text ends with a colon like the other captions
     * in this area.
     */
    @RBEntry("Name:")
    public final static String PART_NAME_LABEL = "13";

    /**
     * Key 354 is a numeric string like 335 to 337. The trailing space after the semicolon does not
     * affect the value.
     */
    @RBEntry("Clear Filter")
    public final static String PSB_CLEAR_FILTER = "354"; 
    
    /**
     * The title, description and tooltip of navigationCriteria.atoSaveButton all read Save. Each
     * has its own key, so one can be reworded without the others.
     */
    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_345 = "navigationCriteria.atoSaveButton.title";

    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_346 = "navigationCriteria.atoSaveButton.description";

    @RBEntry("Save")
    public static final String PRIVATE_CONSTANT_347 = "navigationCriteria.atoSaveButton.tooltip";

    /**
     * The same three-key pattern for saveNavCriteria. The key says NavCriteria while the text says
     * Expansion Criteria.
     */
    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_348 = "navigationCriteria.saveNavCriteria.title";

    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_349 = "navigationCriteria.saveNavCriteria.description";

    @RBEntry("Save Expansion Criteria")
    public static final String PRIVATE_CONSTANT_350 = "navigationCriteria.saveNavCriteria.tooltip";

    /**
     * deleteSavedNCO has three text entries, then moreurlinfo and icon entries that complete the
     * action's settings.
     */
    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_351 = "navigationCriteria.deleteSavedNCO.title";

    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_352 = "navigationCriteria.deleteSavedNCO.description";

    @RBEntry("Delete Expansion Criteria")
    public static final String PRIVATE_CONSTANT_353 = "navigationCriteria.deleteSavedNCO.tooltip";

    /**
     * Window settings for the delete action: 235 tall by 400 wide with a status bar. That is much
     * smaller than the 800 by 800 enable rule windows further down.
     */
    @RBEntry("height=235,width=400,status=yes")
    public static final String PRIVATE_CONSTANT_354 = "navigationCriteria.deleteSavedNCO.moreurlinfo";

    @RBEntry("delete.gif")
    public static final String PRIVATE_CONSTANT_355 = "navigationCriteria.deleteSavedNCO.icon";

    /**
     * The listManager action texts end in List, while LIST_MANAGER_VIEW above reads only Expansion
     * Criteria.
     */
    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_356 = "navigationCriteria.listManager.title";

    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_357 = "navigationCriteria.listManager.description";

    @RBEntry("Customize Expansion Criteria List")
    public static final String PRIVATE_CONSTANT_358 = "navigationCriteria.listManager.tooltip";




    /**
     * The show action has a ToolBar form and a RowAction form, each with title, description,
     * tooltip and icon keys: eight entries whose texts read Show or name view_show.gif.
     */
    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_359 = "navigationCriteria.showNCOToolBar.title";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_360 = "navigationCriteria.showNCOToolBar.description";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_361 = "navigationCriteria.showNCOToolBar.tooltip";

    /**
     * The value is a relative path with two parent steps, not a bare file name like add16x16.gif.
     * Moving the image means editing this path and the matching row-action icon below.
     */
    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_show.gif")
    public static final String PRIVATE_CONSTANT_362 = "navigationCriteria.showNCOToolBar.icon";

    /**
     * Row-action form of the show command; its texts match the toolbar form but sit under
     * showNCORowAction keys.
     */
    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_363 = "navigationCriteria.showNCORowAction.title";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_364 = "navigationCriteria.showNCORowAction.description";

    @RBEntry("Show")
    public static final String PRIVATE_CONSTANT_365 = "navigationCriteria.showNCORowAction.tooltip";

    /**
     * Same path as the toolbar icon above. Both entries must change together if the image moves.
     */
    @RBEntry("../../com/lorlevik/core/htmlcomp/images/view_show.gif")
    public static final String PRIVATE_CONSTANT_366 = "navigationCriteria.showNCORowAction.icon";


    /**
     * Hide mirrors Show: toolbar and row-action forms, four keys each, with icon paths that differ
     * from the show icons only in view_hide.gif.
     */
    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_367 = "navigationCriteria.hideNCOToolBar.title";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_368 = "navigationCriteria.hideNCOToolBar.description";

    @RBEntry("Hide")
    public static final String PRIVATE_CONSTANT_369 = "navigationCriteria.hideNCOToolBar.tooltip";

    /**
     * Relative path with two parent steps, like the show icon; only the file name differs.
     */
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
	   
    /**
     * LBL_ATTRVALUE_EFFFROM and START_DATE_LABEL both read Start Date under separate keys.
     */
    @RBEntry("Start Date")
    public static final String LBL_ATTRVALUE_EFFFROM = "LBL_ATTRVALUE_EFFFROM";

    @RBEntry("End Date")
    public static final String LBL_ATTRVALUE_EFFUNTIL = "LBL_ATTRVALUE_EFFUNTIL";

    /**
     * By its wording, an end on the same day as the start meets the rule and an earlier end does
     * not. For a start of the 5th, an end of the 5th fits the text and an end of the 4th does not.
     */
    @RBEntry("End date should be same or later date than start date.")
    public static final String INCORRECT_EFFUNTIL = "INCORRECT_EFFUNTIL";

    /**
     * Heading text for a listing of duplicate choices. NO_CHOICE_DUPLICATES further down is the
     * text for a search that finds none.
     */
    @RBEntry("Duplicate Choices")
    public static final String DUPLICATE_CHOICES = "DUPLICATE_CHOICES";

    @RBEntry("Exists in Options")
    public static final String EXISTS_IN_OPTIONS = "EXISTS_IN_OPTIONS";
    
    @RBEntry("Version")
    public static final String VERSION_COLUMN_LABEL = "VERSION_COLUMN_LABEL";
    
    /**
     * Add, Update and Remove are three separate keys, so each action label can be translated on
     * its own.
     */
    @RBEntry("Add")
    public static final String ADD_ACTION_LABEL = "ADD_ACTION_LABEL";
    
    @RBEntry("Update")
    public static final String UPDATE_ACTION_LABEL = "UPDATE_ACTION_LABEL";
  
    @RBEntry("Remove")
    public static final String REMOVE_ACTION_LABEL = "REMOVE_ACTION_LABEL";
    
    /**
     * STATUS_LABEL and TEMPLATESTATUS both read Status under separate keys.
     */
    @RBEntry("Status")
    public static final String STATUS_LABEL= "STATUS_LABEL";
    
    
    /**
     * The rename wizards for option sets, options and choices each have description, title,
     * tooltip, moreurlinfo and icon keys: five per object, fifteen in all.
     */
    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_375 = "filterTemplate.renameOptionSetWizard.description";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_376 = "filterTemplate.renameOptionSetWizard.title";

    @RBEntry("Rename")
    public static final String PRIVATE_CONSTANT_377 = "filterTemplate.renameOptionSetWizard.tooltip";

    /**
     * The option set rename window is 500 tall by 600 wide, taller than the 350 by 600 windows of
     * the option and choice rename wizards.
     */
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

    /**
     * 350 tall by 600 wide, the same settings as the choice rename window.
     */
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

    /**
     * The same 350 by 600 window as the option rename wizard; changing one value leaves the other
     * as it is.
     */
    @RBEntry("height=350,width=600")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_452 = "choice.renameChoiceWizard.moreurlinfo";

    @RBEntry("rename.gif")
    @RBPseudo(false)
    public static final String PRIVATE_CONSTANT_453 = "choice.renameChoiceWizard.icon";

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

	/**
	 * The long description names the Edit Filter action as plain text, so a rename of that action
	 * needs a matching edit here.
	 */
	@RBEntry("Validate that required choices are selected when specifying filtering criteria for the Edit Filter action")
	public static final String PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_LONG_DESC = "PREF_ALWAYS_VALIDATE_REQUIRED_OPTIONS_LONG_DESC";

	/**
	 * The name entry and the _DESC entry carry identical text; the _LONG_DESC entry gives the
	 * fuller explanation.
	 */
	@RBEntry("Show Assigned Expressions on the Attributes Tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS";

	@RBEntry("Show Assigned Expressions on the Attributes Tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS_DESC = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS_DESC";

	@RBEntry("Show expressions assigned to the part, part usage links, and occurrences on the Attributes section of the Structure tab")
	public static final String PREF_DISPLAY_ASSIGNED_EXPRESSIONS_LONG_DESC = "PREF_DISPLAY_ASSIGNED_EXPRESSIONS_LONG_DESC";

	/**
	 * Title text; ERROR_MSG_FOR_REQ_OPTION supplies the body, which ends in a colon so a list of
	 * options can follow it.
	 */
	@RBEntry("Error Message")
	public static final String ERROR_MSG_TITLE = "ERROR_MSG_TITLE";

	/**
	 * The (s) lets one text cover one or many options. No argument is declared, so the option
	 * names are not part of this string.
	 */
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

	/**
	 * The long description names OCM and the tree view as literal text; OCM is kept as written.
	 */
	@RBEntry("Selected Option Soft type in OCM Used to filter the tree view")
	public static final String PREF_SELECTED_OPTION_TYPE_LONG_DESC = "PREF_SELECTED_OPTION_TYPE_LONG_DESC";

	/**
	 * Description and tooltip both read Structure; the keys name the OCM option set tab.
	 */
	@RBEntry("Structure")
	public static final String OCM_OPTIONSET_TAB_DESCRIPTION = "OCM_OPTIONSET_TAB_DESCRIPTION";

	@RBEntry("Structure")
	public static final String OCM_OPTIONSET_TAB_TOOLTIP = "OCM_OPTIONSET_TAB_TOOLTIP";

	/**
	 * group.listOptions has title, description and tooltip keys, all reading Options.
	 */
	@RBEntry("Options")
	public static final String LIST_OPTIONS_TITLE = "group.listOptions.title";

	@RBEntry("Options")
	public static final String LIST_OPTIONS_DESC = "group.listOptions.description";

	@RBEntry("Options")
	public static final String LIST_OPTIONS_TOOL_TIP = "group.listOptions.tooltip";

	/**
	 * The primaryAttributes keys read More Attributes; the shown entries for it are a description
	 * and a title.
	 */
	@RBEntry("More Attributes")
	public static final String PRIMARY_ATTRIBUTES_DESC = "object.primaryAttributes.description";

	@RBEntry("More Attributes")
	public static final String PRIMARY_ATTRIBUTES_TITLE = "object.primaryAttributes.title";

	@RBEntry("Related Objects")
	public static final String CHOICE_RELATEDITEMS_DESC = "object.choice_relatedItems.description";

	@RBEntry("Collaboration")
	public static final String ATO_COLLOBARATION_DESC = "object.ATO_collaboration.description";

	/**
	 * Three History texts sit under separate keys for iteration history, version history and the
	 * history tab, so each can be reworded alone.
	 */
	@RBEntry("History")
	public static final String ATO_ITERATION_HISTORY_DESC = "object.ATO_IterationHistory.description";

	@RBEntry("History")
	public static final String ATO_VERSION_HISTORY_DESC = "object.ATO_VersionHistory.description";

	@RBEntry("History")
	public static final String ATO_HISTORY_TAB_DESC = "object.ATO_HistoryTab.description";

	/**
	 * The action segment ChoiceRulesForChoice starts with a capital C. Key matching is
	 * case-sensitive, so the capital must be kept in every lookup.
	 */
	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_TITLE = "choice.ChoiceRulesForChoice.title";

	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_DESC = "choice.ChoiceRulesForChoice.description";

	@RBEntry("Choice Rules")
	public static final String CHOICERULESFORCHOICE_TOOLTIP = "choice.ChoiceRulesForChoice.tooltip";

	/**
	 * Title and description read Aliases while the tooltip reads Expression Aliases. The constant
	 * names are used as they stand.
	 */
	@RBEntry("Aliases")
	public static final String LISTAlIASFROMCHOICE_TITLE = "choice.listAliasesFromChoice.title";

	@RBEntry("Aliases")
	public static final String LISTAlIASFROMCHOICE_DESC = "choice.listAliasesFromChoice.description";

	@RBEntry("Expression Aliases")
	public static final String LISTAlIASFROMCHOICE_TOOLTIP = "choice.listAliasesFromChoice.tooltip";

	/**
	 * choice.whereAssigned has title, description and tooltip keys, all reading Where Assigned.
	 */
	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_TITLE = "choice.whereAssigned.title";

	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_DESC = "choice.whereAssigned.description";

	@RBEntry("Where Assigned")
	public static final String CHOICE_WHERE_ASSIGNED_TOOLTIP = "choice.whereAssigned.tooltip";

	@RBEntry("Child Number")
	public static final String CHILD_PART_NUMBER = "CHILD_NUMBER";

	/**
	 * Like CHILD_PART_NUMBER, the key CHILD_NAME drops PART from the constant name, so lookups by
	 * the constant name's text would not match.
	 */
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

	/**
	 * The Part Usages view name and its description read the same, as do the Default, All and
	 * Parts pairs above.
	 */
	@RBEntry("Part Usages")
	public static final String PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW = "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("Part Usages")
	public static final String PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION = "PART_USAGES_CHOICE_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	/**
	 * optionmanager.choicesWhereUsedTab and object.choicesWhereUsedTabModel both read Where Used
	 * with three keys each, so one wording change means six edits.
	 */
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

	/**
	 * Details appears under several object description keys, including optionSetDetails,
	 * choiceDetails, groupDetails, optionDetails, mappingDetails, constraintDetails and
	 * enableDetails.
	 */
	@RBEntry("Details")
	public static final String OPTION_SET_DETAILS_DESC = "object.optionSetDetails.description";

	@RBEntry("Details")
	public static final String CHOICE_DETAILS_DESC = "object.choiceDetails.description";

	/**
	 * Four listOptionSetsFromChoiceRule keys, under the prefixes choiceMapping, choiceConstraint,
	 * choiceEnable and choiceRule, share the text Option Sets.
	 */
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

	/**
	 * {0} is the option. With the argument Color the text begins: Option Color is disabled because
	 * some of the selected parts has this option.
	 */
	@RBEntry("Option {0} is disabled because some of the selected parts has this option exluded while others has this included.")
	public static final String MSG_PARTIALUSAGE = "MSG_PARTIALUSAGE";

	/**
	 * The quoted setting name is literal text and is not looked up from SUPPORT_PART_IBA, so a
	 * change to that setting's label leaves this message unchanged.
	 */
	@RBEntry("The Assign Basic Expression action is not available for the selected parts when 'Allow Assignment of Choices to Non-Configurable Items' is no for assigned option set.")
	public static final String EDIT_ITEM_CHOICE_ERROR_MESSAGE = "EDIT_ITEM_CHOICE_ERROR_MESSAGE";

	@RBEntry("Details")
	public static final String GROUP_DETAILS_DESC = "object.groupDetails.description";

	@RBEntry("Details")
	public static final String OPTION_DETAILS_DESC = "object.optionDetails.description";

	@RBEntry("Where Used")
	public static final String CHOICE_WHERE_USED_DESC = "object.choiceWhereUsed.description";

	/**
	 * Mapping, constraint and enable each have a Details key and a Where Used key under object,
	 * six entries in all.
	 */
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

	/**
	 * The underlined letter here pairs with ENABLE_GENERAL_HOTKEY below, the same G and g pairing
	 * as GROUP_GENERAL and its description.
	 */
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

	/**
	 * Takes no arguments; the text gives the checked in state as the reason the object cannot be
	 * edited.
	 */
	@RBEntry("Object is in checked in state and not editable now.")
	public static final String OBJECT_NOT_EDITABLE = "OBJECT_NOT_EDITABLE";

	/**
	 * The key OPTION_RULES carries Assigned Usage Expressions; the words shown share nothing with
	 * the key.
	 */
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

	/**
	 * The mnemonic tag wraps C, in the same markup as the finishButton label above.
	 */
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

	/**
	 * The key says PART while the text says Configurable Module. REFERENCEDBYGENERICIZABLE keys
	 * further down also carry Configurable Modules text.
	 */
	@RBEntry("Configurable Module")
	public static final String CONFIGURABLE_PART = "CONFIGURABLE_PART";

	/**
	 * These labels are the constraint names that MIN_MAX_VIOLATION_WARNING quotes as "Minimum
	 * Required" and "Maximum Allowed". Renaming one without the other leaves the warning naming a
	 * label that no longer appears.
	 */
	@RBEntry("Minimum Required")
	public static final String MIN_REQUIRED_ATO = "MIN_REQUIRED";

	/**
	 * Kept as a separate key from MIN_REQUIRED_ATO, so the two constraint labels can be translated
	 * independently.
	 */
	@RBEntry("Maximum Allowed")
	public static final String MAX_ALLOWED_ATO = "MAX_ALLOWED";

	@RBEntry("Number of Children")
	public static final String NUM_CHILDREN = "NUM_CHILDREN";

	/**
	 * The key PATH_ATO carries the plain text Path.
	 */
	@RBEntry("Path")
	public static final String PATH_ATO = "PATH_ATO";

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

	/**
	 * The delete command for enable rules has title, description and tooltip entries reading
	 * Delete, then an icon entry naming delete.gif.
	 */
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

	/**
	 * Tooltip for the create command. Its icon entry below names choice_rules_create.png, a PNG,
	 * while the edit and delete icons here are GIF files.
	 */
	@RBEntry("New Enable Rule")
	public static final String CREATE_CHOICE_ENABLE_TOOLTIP = "choiceEnable.createChoiceEnable.tooltip";

	@RBEntry("choice_rules_create.png")
	@RBPseudo(false)
	public static final String CREATE_CHOICE_ENABLE_ICON = "choiceEnable.createChoiceEnable.icon";

	/**
	 * 800 tall by 800 wide, with a status bar and scrollbars set to no. The value is the same
	 * string as the edit command's settings.
	 */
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

	/**
	 * The same settings string as the create command, so the enable rule create and edit windows
	 * share the 800 by 800 size.
	 */
	@RBEntry("height=800,width=800,status=yes,scrollbars=no")
	@RBPseudo(false)
	public static final String EDIT_CHOICE_ENABLE_MOREURLINFO = "choiceEnable.editChoiceEnableInChoiceContext.moreurlinfo";

	/********************************************************************************************************
	 * End - WebUI Commands *
	 ********************************************************************************************************/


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

    /**
     * Title and description of the GWT form read View Assigned Expression with capitals, while the
     * tooltips use the lower-case assigned expression.
     */
    @RBEntry("View Assigned Expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_TITLE_GWT = "expressionAssignable.viewAssignedExpressionGWT.title";

    @RBEntry("View assigned expression")
    public static final String VIEW_ASSIGNED_EXPRESSION_TOOLTIP_GWT = "expressionAssignable.viewAssignedExpressionGWT.tooltip";

    @RBEntry("details.gif")
    public static final String VIEW_ASSIGNED_EXPRESSION_ICON_GWT = "expressionAssignable.viewAssignedExpressionGWT.icon";

    /**
     * viewAssignedUsesExpressionGWT repeats the same four entries, description, title, tooltip and
     * icon, for the uses form.
     */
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

    /**
     * The occurrence form repeats the same four entries under
     * viewAssignedOccurrencesExpressionGWT.
     */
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

    /**
     * The underlined H pairs with the hotkey letter h in the entry below, under the shared prefix.
     */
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

    /**
     * The tooltip wording, Cancel checkout of object, differs from the title while both sit under
     * choiceRule.undoCheckoutRule.
     */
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

    /**
     * deleteOptionSets has three text keys reading Delete plus an icon key.
     */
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

    /**
     * The plain Edit action for independent expressions is keyed editExpression, separate from the
     * advanced and basic edit actions.
     */
    @RBEntry ( "Edit" )
    public static final String EDIT_IAE_DESCRIPTION  = "independentExpression.editExpression.description";

    @RBEntry ( "Edit" )
    public static final String EDIT_IAE_TOOLTIP = "independentExpression.editExpression.tooltip";

    // The advanced and basic edit actions each have separate title, description and tooltip keys
    // from the plain Edit action.
    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_DESCRIPTION  = "independentExpression.editAdvancedExpression.description";

    /**
     * The advanced edit entries list the description before the title; declaration order does not
     * change which key holds which text.
     */
    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_TITLE = "independentExpression.editAdvancedExpression.title";

    @RBEntry ( "Edit Advanced Expression" )
    public static final String EDIT_ADVANCED_IAE_TOOLTIP = "independentExpression.editAdvancedExpression.tooltip";
    
    /**
     * Basic edit title, description and tooltip all read Edit Basic Expression.
     */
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

    /**
     * The description comes first here too; title and tooltip follow under the same
     * deleteExpression prefix.
     */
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

  /**
   * Takes no arguments; the text covers reconfiguring an existing specification while a part is
   * given.
   */
  @RBEntry ( "Do not specify Part when reconfiguring Variant Specification." )
  public static final String VS_LOADER_INVALID_EDIT_SPEC = "VS_LOADER_INVALID_EDIT_SPEC";

  /**
   * {0} is the variant specification. With VS-0002 it reads: Variant Specification VS-0002
   * pointing to an Option Set cannot be reconfigured.
   */
  @RBEntry ( "Variant Specification {0} pointing to an Option Set cannot be reconfigured." )
  public static final String VS_LOADER_INVALID_EMPTY_SPEC_RECONFIGURE = "VS_LOADER_INVALID_EMPTY_SPEC_RECONFIGURE";

  // The 2000 here is literal text, not a placeholder. It will not follow any change to the length
  // actually enforced.
  @RBEntry ( "Description cannot exceed 2000 characters." )
  public static final String VS_LOADER_DESCRIPTION_LIMIT_EXCEEDED = "VS_LOADER_DESCRIPTION_LIMIT_EXCEEDED";

  /**
   * The NULL key's text adds that both cannot be empty; the NOT_NULL key's text below stops after
   * the first sentence.
   */
  @RBEntry ( "Specify either Part or Option Set. Both cannot be empty" )
  public static final String VS_LOADER_PART_OPTIONSET_NULL = "VS_LOADER_PART_OPTIONSET_NULL";

  @RBEntry ( "Specify either Part or Option Set." )
  public static final String VS_LOADER_PART_OPTIONSET_NOT_NULL = "VS_LOADER_PART_OPTIONSET_NOT_NULL";

  // There are three placeholders, in this order: part number, revision and iteration. With
  // arguments 0000012345, A and 3 the text reads "Part with number: 0000012345   revision: A
  // iteration: 3 not found." The runs of spaces are literal and appear in the output.
  @RBEntry ( "Part with number: {0}   revision: {1}   iteration: {2} not found. Please provide valid Part details." )
  public static final String VS_LOADER_INVALID_PART = "VS_LOADER_INVALID_PART";

  /**
   * Takes no arguments, unlike the part messages on either side that name the part.
   */
  @RBEntry ( "Given part is not configurable. Variant Specification can only be created for configurable parts." )
  public static final String VS_LOADER_PART_NOT_CONFIGURABLE = "VS_LOADER_PART_NOT_CONFIGURABLE";

  /**
   * {0} is the part. With 0000012345 it reads: No assigned option set found for Part: 0000012345.
   * Specify a part with an option set assigned to it.
   */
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

  /**
   * ATONavigationFilter and NavigationCriteria are literal words in the text, not placeholders;
   * the message takes no arguments.
   */
  @RBEntry ( "No ATONavigationFilter object found in the NavigationCriteria passed" )
  public static final String VS_LOADER_NO_NAVFILTER_FOUND = "VS_LOADER_NO_NAVFILTER_FOUND";

  /**
   * {0} is the specification name. With Released it reads: Part configuration specification with
   * name: Released does not exist.
   */
  @RBEntry ( "Part configuration specification with name: {0} does not exist." )
  public static final String VS_LOADER_NO_PARTCONFIGSPEC = "VS_LOADER_NO_PARTCONFIGSPEC";

  /**
   * Same form as the part message above. With Default it reads: ATO rule configuration
   * specification with name: Default does not exist.
   */
  @RBEntry ( "ATO rule configuration specification with name: {0} does not exist." )
  public static final String VS_LOADER_NO_ATORULECONFIGSPEC = "VS_LOADER_NO_ATORULECONFIGSPEC";

  // {0} is the row and {1} the column of the offending cell. This message names the Option Filter
  // Config Specs worksheet, while the next one names the Part Configuration Specification
  // worksheet. Keep the two keys distinct so each points users to the right sheet.
  @RBEntry ( "Configuration Specification name cannot be null. Check Row: {0} Column: {1} on the Option Filter Config Specs Worksheet. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_ATOCONFIG_NAME_NULL = "VS_LOADER_SPEC_ATOCONFIG_NAME_NULL";

  @RBEntry ( "Configuration Specification name cannot be null. Check Row: {0} Column: {1} on the Part Configuration Specification worksheet. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_NAME_NULL = "VS_LOADER_SPEC_PARTCONFIG_NAME_NULL";

  /**
   * Row and column placeholders as in the two messages above. With 7 and C it reads: Invalid date
   * entered. Check Row: 7 Column: C. Please correct and reload spreadsheet.
   */
  @RBEntry ( "Invalid date entered. Check Row: {0} Column: {1}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE = "VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE";

  /**
   * {0} carries the whole list of invalid names as one argument. With Design, Mfg it reads:
   * Invalid view names found: Design, Mfg.
   */
  @RBEntry ( "Invalid view names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_NAMES";

  @RBEntry ( "Invalid Lifecycle state names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES";

  @RBEntry ( "Invalid baseline names found: {0}. Please correct and reload spreadsheet." )
  public static final String VS_LOADER_SPEC_PARTCONFIG_INVALID_BASELINE_NAMES = "VS_LOADER_SPEC_PARTCONFIG_INVALID_BASELINE_NAMES";

  /**
   * {0} is the report location. With report.xlsx it reads: Output report generated: report.xlsx
   */
  @RBEntry ( "Output report generated: {0}" )
  public static final String VS_LOADER_OUTPUT_FILE_MESSAGE = "VS_LOADER_OUTPUT_FILE_MESSAGE";

  // This message takes no arguments.
  @RBEntry ( "Login as a site administrator user or a member of the Platform Structures group to run this utility. Ensure that Windchill Platform Structures is installed." )
  public static final String VS_LOADER_WPS_USER_LOGIN_MSG = "VS_LOADER_WPS_USER_LOGIN_MSG";

  @RBEntry ( "File not found: {0}" )
  public static final String VS_LOADER_FILE_NOT_FOUND = "VS_LOADER_FILE_NOT_FOUND";

  /**
   * Like the file-not-found message above, this takes one argument after the colon.
   */
  @RBEntry ( "Error reading file: {0}" )
  public static final String VS_LOADER_ERROR_READING_FILE = "VS_LOADER_ERROR_READING_FILE";

  @RBEntry ( "Error creating objects: {0}" )
  public static final String VS_LOADER_ERROR_CREATE_OBJECTS = "VS_LOADER_ERROR_CREATE_OBJECTS";

  /**
   * {0} is the worksheet and {1} the error text. With Parts and bad cell it reads: Error reading
   * worksheet Parts. Error is: bad cell
   */
  @RBEntry ( "Error reading worksheet {0}. Error is: {1}" )
  public static final String VS_LOADER_ERROR_READING_SHEET = "VS_LOADER_ERROR_READING_SHEET";

  // {0} is the option name. The text states the single-select rule; it does not apply it.
  @RBEntry ( "Option {0} is single-select, however you have specified more than one choice. Specify only one choice for single-select options." )
  public static final String VS_LOADER_SINGLE_SELECT_OPTION_ERROR = "VS_LOADER_SINGLE_SELECT_OPTION_ERROR";

  /**
   * {0} carries the option names inside literal quotes; the text covers both the options and some
   * of their choices.
   */
  @RBEntry ( "Following option names: \"{0}\" or some of the choices specified for these option names are invalid or do not belong to the Option Set." )
  public static final String VS_LOADER_OPTION_CHOICE_ERROR = "VS_LOADER_OPTION_CHOICE_ERROR";

  // Placeholders are numbered, so {0} is always the choice names and {1} the option, wherever a
  // translation puts them. The quotes around {0} are part of the text.
  @RBEntry ( "Following choice names: \"{0}\" not found for option: {1}. Check if they are valid or part of the Option Set." )
  public static final String VS_LOADER_CHOICE_ERROR = "VS_LOADER_CHOICE_ERROR";

  /**
   * Takes no arguments; the text explains why a requested variant is not created when the part is
   * checked out.
   */
  @RBEntry ( "You have specified that you want to create variants however since Part is checked out, it will not be created." )
  public static final String VS_LOADER_VARIANT_NOT_CREATED_PART_CHECKED_OUT = "VS_LOADER_VARIANT_NOT_CREATED_PART_CHECKED_OUT";

  /**
   * Takes no arguments; this and the next message cover variant specifications associated with
   * option sets.
   */
  @RBEntry ( "You have specified that you want to create variants. However for variant specifications associated with option sets, creating variants is not possible." )
  public static final String VS_LOADER_VARIANT_NOT_CREATED_EMPTY_VARIANT_SPEC = "VS_LOADER_VARIANT_NOT_CREATED_EMPTY_VARIANT_SPEC";

  @RBEntry ( "You have specified that you want to Apply to top part, however for a variant specification associated with an option set, it is not applicable." )
  public static final String VS_LOADER_APPLY_TO_TOP_EMPTY_VARIANT_SPEC = "VS_LOADER_APPLY_TO_TOP_EMPTY_VARIANT_SPEC";


  /**
   * Takes no arguments; the text states that the folder on the spreadsheet is ignored for an
   * existing specification.
   */
  @RBEntry ( "Variant specification is reconfigured using its original folder. Folder location specified on spreadsheet is ignored.")
  public static final String VS_LOADER_CANNOT_USE_NEW_FOLDER_FOR_EXISTING_VS = "VS_LOADER_CANNOT_USE_NEW_FOLDER_FOR_EXISTING_VS";

  // {0} names the object created and {1} carries the warning text. The update variant below takes
  // the same two arguments in the same order.
  @RBEntry ( "{0} created with warning - {1}" )
  public static final String SUCCESS_WITH_WARNINGS_CREATE_VSPEC = "SUCCESS_WITH_WARNINGS_CREATE_VSPEC";

  /**
   * The same two arguments as the create form. With VS-0001 and missing choice it reads: VS-0001
   * updated with warning - missing choice
   */
  @RBEntry ( "{0} updated with warning - {1}" )
  public static final String SUCCESS_WITH_WARNINGS_UPDATE_VSPEC = "SUCCESS_WITH_WARNINGS_UPDATE_VSPEC";

  // This takes only the object name. With "VS-0001" it reads "VS-0001 created."
  @RBEntry ( "{0} created." )
  public static final String SUCCESS_CREATE_VSPEC = "SUCCESS_CREATE_VSPEC";

  /**
   * Update form of SUCCESS_CREATE_VSPEC. With VS-0001 it reads: VS-0001 updated.
   */
  @RBEntry ( "{0} updated." )
  public static final String SUCCESS_UPDATE_VSPEC = "SUCCESS_UPDATE_VSPEC";

  // This wraps one error text. Given "File not found: a.xlsx" it yields "Error - File not found:
  // a.xlsx".
  @RBEntry ( "Error - {0}" )
  public static final String ERROR_LABEL = "ERROR_LABEL";

  /**
   * Label text with no arguments.
   */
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
  
  /**
   * This key sits under filterTemplate, while the merge action description above sits under part.
   */
  @RBEntry("Remove Merged Items")
  public static final String REMOVE_MERGED_MEMBERS_ACTION_DESC = "filterTemplate.removeMergedItems.description";
  
  /**
   * Title text; MERGE_OPTION_SETS_SUCCESS_MSG below ends in a colon so the merged set names can
   * follow it.
   */
  @RBEntry("Option Set Merge Successful")
  public static final String MERGE_OPTION_SETS_SUCCESS_TITLE = "MERGE_OPTION_SETS_SUCCESS_TITLE";
  
  @RBEntry("Merged option sets:")
  public static final String MERGE_OPTION_SETS_SUCCESS_MSG = "MERGE_OPTION_SETS_SUCCESS_MSG";

  @RBEntry("Merged Items Successfully Removed.")
  public static final String REMOVE_MERGED_ITEMS_SUCCESS_TITLE = "REMOVE_MERGED_ITEMS_SUCCESS_TITLE";

  /**
   * Singular and plural forms each take {0}. With R1, R2 the plural reads: Cannot remove the
   * following rules because they are merged rules: R1, R2
   */
  @RBEntry("Cannot remove the following rule because it is a merged rule: {0}")
  public static final String CANNOT_REMOVE_MERGED_RULE = "CANNOT_REMOVE_MERGED_RULE";

  @RBEntry("Cannot remove the following rules because they are merged rules: {0}")
  public static final String CANNOT_REMOVE_MERGED_RULES = "CANNOT_REMOVE_MERGED_RULES";

  /**
   * The edit form is singular only; {0} is the rule.
   */
  @RBEntry("Cannot edit the following rule because it is a merged rule: {0}")
  public static final String CANNOT_EDIT_MERGED_RULE = "CANNOT_EDIT_MERGED_RULE";

  /**
   * Plural form for choices; {0} is the list of choice names.
   */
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
	/**
	 * Plain and numeric forms exist for both option and choice views, four keys in all.
	 */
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

	/**
	 * Each table view comes as a label, a name starting with All and a description. Choices,
	 * groups, options and option sets follow this, twelve entries in all.
	 */
	@RBEntry("Choices")
	public static final String CHOICE_TABLEVIEW_LABEL = "CHOICE_TABLEVIEW_LABEL";

	@RBEntry("All Choices")
	public static final String CHOICE_TABLEVIEW_NAME = "CHOICE_TABLEVIEW_NAME";

	@RBEntry("All Choices with their default columns")
	public static final String CHOICE_TABLEVIEW_DESC = "CHOICE_TABLEVIEW_DESC";

	@RBEntry("Groups")
	public static final String GROUP_TABLEVIEW_LABEL = "GROUP_TABLEVIEW_LABEL";

	@RBEntry("All Groups")
	public static final String GROUP_TABLEVIEW_NAME = "GROUP_TABLEVIEW_NAME";

	@RBEntry("All Groups with their default columns")
	public static final String GROUP_TABLEVIEW_DESC = "GROUP_TABLEVIEW_DESC";

	@RBEntry("Options")
	public static final String OPTION_TABLEVIEW_LABEL = "OPTION_TABLEVIEW_LABEL";

	@RBEntry("All Options")
	public static final String OPTION_TABLEVIEW_NAME = "OPTION_TABLEVIEW_NAME";

	@RBEntry("All Options with their default columns")
	public static final String OPTION_TABLEVIEW_DESC = "OPTION_TABLEVIEW_DESC";

	@RBEntry("Option Sets")
	public static final String OPTIONSET_TABLEVIEW_LABEL = "OPTIONSET_TABLEVIEW_LABEL";

	@RBEntry("All Option Sets")
	public static final String OPTIONSET_TABLEVIEW_NAME = "OPTIONSET_TABLEVIEW_NAME";

	@RBEntry("All Option Sets with their default columns")
	public static final String OPTIONSET_TABLEVIEW_DESC = "OPTIONSET_TABLEVIEW_DESC";

	/**
	 * The CAD document view description keys end in _DESC, while the earlier where-assigned views
	 * use _DESCRIPTION. Lookups must use the ending each key has.
	 */
	@RBEntry("CAD Documents")
	public static final String CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW = "CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("CAD Documents")
	public static final String CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW_DESC = "CADDOCUMENT_CHOICE_WHERE_ASSIGNED_VIEW_DESC";

	@RBEntry("CAD Document Usages")
	public static final String CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW = "CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW";

	@RBEntry("CAD Document Usages")
	public static final String CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW_DESC = "CADUSAGE_CHOICE_WHERE_ASSIGNED_VIEW_DESC";

	@RBEntry("Assigned to Following Objects")
	public static final String ALIAS_WHERE_ASSIGNED_TABLENAME = "ALIAS_WHERE_ASSIGNED_TABLENAME";

	@RBEntry("Default")
	public static final String DEFAULT_ALIAS_WHERE_ASSIGNED_VIEW = "DEFAULT_ALIAS_WHERE_ASSIGNED_VIEW";

	@RBEntry("All")
	public static final String ALL_ALIAS_WHERE_ASSIGNED_VIEW = "ALL_ALIAS_WHERE_ASSIGNED_VIEW";

	@RBEntry("All")
	public static final String ALL_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION = "ALL_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("Parts")
	public static final String PARTS_ALIAS_WHERE_ASSIGNED_VIEW = "PARTS_ALIAS_WHERE_ASSIGNED_VIEW";

	@RBEntry("Parts")
	public static final String PARTS_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION = "PARTS_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	@RBEntry("Part Usages")
	public static final String PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW = "PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW";

	@RBEntry("Part Usages")
	public static final String PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION = "PART_USAGES_ALIAS_WHERE_ASSIGNED_VIEW_DESCRIPTION";

	/**
	 * Takes no arguments, unlike the error texts below that name the objects involved.
	 */
	@RBEntry("The expression is valid.")
	public static final String VALIDATION_MESSAGE_NOERROR = "VALIDATION_MESSAGE_NOERROR";

	/**
	 * {0} is the list of checked-out objects. With P1, P2 it reads: These objects are checked out
	 * and cannot be deleted: P1, P2
	 */
	@RBEntry("These objects are checked out and cannot be deleted: {0}")
	public static final String OBJECT_DELETE_ERROR = "OBJECT_DELETE_ERROR";

	@RBEntry("Revise")
	public static final String OBJECT_REVISE_TITLE = "OBJECT_REVISE_TITLE";

	/**
	 * {0} is the revised object's name in literal quotes. With Engine Options it reads: "Engine
	 * Options" was revised.
	 */
	@RBEntry("\"{0}\" was revised.")
	public static final String OBJECT_REVISE_MSG = "OBJECT_REVISE_MSG";

	/**
	 * {0} is the option in quotes and {1} the parts. With Color and P1, P2 it reads: Option
	 * "Color" cannot be renamed: the expressions of these parts use it: P1, P2
	 */
	@RBEntry("Option \"{0}\" cannot be renamed: the expressions of these parts use it: {1}")
	public static final String OPTION_RENAME_VETO_MESSAGE = "OPTION_RENAME_VETO_MESSAGE";

	@RBEntry("Numeric Value")
	public static final String LBL_NUMERICVALUE = "LBL_NUMERICVALUE";

	/**
	 * LBL_QUANTITY and QOM_LABEL further down both read Quantity of Measure under separate keys.
	 */
	@RBEntry("Quantity of Measure")
	public static final String LBL_QUANTITY = "LBL_QUANTITY";

	@RBEntry("Rule Definition")
	public static final String RULE_DEFINITION = "RULE_DEFINITION";

	@RBEntry("Rule Type")
	public static final String RULE_TYPE = "RULE_TYPE";

	@RBEntry("Option Set")
	public static final String CHOICERULE_OPTIONSET = "CHOICERULE_OPTIONSET";

	/**
	 * Usage, occurrence and item expression labels share the ASSIGN prefix with no underscore
	 * after it.
	 */
	@RBEntry("Usage Expression")
	public static final String ASSIGNUSAGEEXPRESSION = "ASSIGNUSAGEEXPRESSION";

	@RBEntry("Occurrence Expression")
	public static final String ASSIGNOCCURRENCEEXPRESSION = "ASSIGNOCCURRENCEEXPRESSION";

	@RBEntry("Item Expression")
	public static final String ASSIGNITEMEXPRESSION = "ASSIGNITEMEXPRESSION";

	/**
	 * {0} is the choice in quotes. This and the next two messages each name one attribute that is
	 * absent: number, name or value.
	 */
	@RBEntry("The choice \"{0}\" has no number. Enter a number for each choice.")
	public static final String CREATE_MULTI_CHOICE_NUMBER_VALIDATION_ERROR = "CREATE_MULTI_CHOICE_NUMBER_VALIDATION_ERROR";

	@RBEntry("The choice \"{0}\" has no name. Enter a name for each choice.")
	public static final String CREATE_MULTI_CHOICE_NAME_VALIDATION_ERROR = "CREATE_MULTI_CHOICE_NAME_VALIDATION_ERROR";

	@RBEntry("The choice \"{0}\" has no value. Enter a value for each choice of a numeric option.")
	public static final String CREATE_MULTI_CHOICE_DATAVALUE_VALIDATION_ERROR = "CREATE_MULTI_CHOICE_DATAVALUE_VALIDATION_ERROR";

	/**
	 * Takes no arguments, since the text covers the whole set of choices rather than one.
	 */
	@RBEntry("Enter a name and a number for at least one choice.")
	public static final String CREATE_MULTI_CHOICE_NAME_WITH_NUMBER_VALIDATION_ERROR = "CREATE_MULTI_CHOICE_NAME_WITH_NUMBER_VALIDATION_ERROR";

	@RBEntry("No option was found for the choices.")
	public static final String OPTION_NULL_MSG = "OPTION_NULL_MSG";

	@RBEntry("Only option sets of the site or of an organization can be moved to a child container.")
	public static final String OPTIONSET_MOVE_ERROR_MESSAGE = "OPTIONSET_MOVE_ERROR_MESSAGE";

	/**
	 * One text per rule kind, each with {0} the option set in quotes. With Base it reads: The
	 * option set "Base" has no candidate include rules to add.
	 */
	@RBEntry("The option set \"{0}\" has no candidate include rules to add.")
	public static final String NO_CHOICEMAPPING_ERRORMSG = "NO_CHOICEMAPPING_ERRORMSG";

	@RBEntry("The option set \"{0}\" has no candidate enable rules to add.")
	public static final String NO_CHOICEENABLE_ERRORMSG = "NO_CHOICEENABLE_ERRORMSG";

	@RBEntry("The option set \"{0}\" has no candidate exclude rules to add.")
	public static final String NO_CHOICECONSTRAINT_ERRORMSG = "NO_CHOICECONSTRAINT_ERRORMSG";

	/**
	 * The key says CHOICERULE and the text says conditional rules.
	 */
	@RBEntry("The option set \"{0}\" has no candidate conditional rules to add.")
	public static final String NO_CHOICERULE_ERRORMSG = "NO_CHOICERULE_ERRORMSG";

	@RBEntry("No duplicate choices were found.")
	public static final String NO_CHOICE_DUPLICATES = "NO_CHOICE_DUPLICATES";

	@RBEntry("Configurable parts are not enabled in the context of the selected part.")
	public static final String ENABLECONFIGPARTSPREF_ERRORMESSAGE = "ENABLECONFIGPARTSPREF_ERRORMESSAGE";

	@RBEntry("No option set is registered for the selected part.")
	public static final String OPTIONSET_NOT_REG_ERROR_MESSAGE = "OPTIONSET_NOT_REG_ERROR_MESSAGE";

	@RBEntry("The selected parts must have the same option set.")
	public static final String EDITITEMOPTIONRULES_ERRORMESSAGE = "EDITITEMOPTIONRULES_ERRORMESSAGE";

	@RBEntry("Select parts only.")
	public static final String INVALID_OBJECT_SELECTION = "INVALID_OBJECT_SELECTION";

	/**
	 * Revert prompts come in four forms per rule kind, one rule, all selected, some selected and
	 * none. Conditional, exclude, enable and include rules each have them, sixteen entries in all.
	 */
	@RBEntry("Revert the selected conditional rule to its earlier iteration in this option set?")
	public static final String CONFIRM_REVERT_CONDITIONALRULE = "CONFIRM_REVERT_CONDITIONALRULE";

	@RBEntry("Revert the selected conditional rules to their earlier iterations in this option set?")
	public static final String CONFIRM_REVERT_ALL_CONDITIONALRULES = "CONFIRM_REVERT_ALL_CONDITIONALRULES";

	/**
	 * By its wording, with three rules selected and two having an earlier iteration, only those
	 * two are the rules this text asks to revert.
	 */
	@RBEntry("Only some of the selected conditional rules have an earlier iteration in this option set. Revert those?")
	public static final String CONFIRM_REVERT_SOME_CONDITIONALRULES = "CONFIRM_REVERT_SOME_CONDITIONALRULES";

	/**
	 * INFO rather than CONFIRM in the key: the text asks no question, since nothing can be
	 * reverted.
	 */
	@RBEntry("None of the selected conditional rules has an earlier iteration in this option set to revert to.")
	public static final String INFO_CANNOT_REVERT_CONDITIONALRULES = "INFO_CANNOT_REVERT_CONDITIONALRULES";

	@RBEntry("Revert the selected exclude rule to its earlier iteration in this option set?")
	public static final String CONFIRM_REVERT_CONSTRAINT = "CONFIRM_REVERT_CONSTRAINT";

	@RBEntry("Revert the selected exclude rules to their earlier iterations in this option set?")
	public static final String CONFIRM_REVERT_ALL_CONSTRAINTS = "CONFIRM_REVERT_ALL_CONSTRAINTS";

	@RBEntry("Only some of the selected exclude rules have an earlier iteration in this option set. Revert those?")
	public static final String CONFIRM_REVERT_SOME_CONSTRAINTS = "CONFIRM_REVERT_SOME_CONSTRAINTS";

	@RBEntry("None of the selected exclude rules has an earlier iteration in this option set to revert to.")
	public static final String INFO_CANNOT_REVERT_CONSTRAINTS = "INFO_CANNOT_REVERT_CONSTRAINTS";

	@RBEntry("Revert the selected enable rule to its earlier iteration in this option set?")
	public static final String CONFIRM_REVERT_ENABLE = "CONFIRM_REVERT_ENABLE";

	@RBEntry("Revert the selected enable rules to their earlier iterations in this option set?")
	public static final String CONFIRM_REVERT_ALL_ENABLES = "CONFIRM_REVERT_ALL_ENABLES";

	@RBEntry("Only some of the selected enable rules have an earlier iteration in this option set. Revert those?")
	public static final String CONFIRM_REVERT_SOME_ENABLES = "CONFIRM_REVERT_SOME_ENABLES";

	@RBEntry("None of the selected enable rules has an earlier iteration in this option set to revert to.")
	public static final String INFO_CANNOT_REVERT_ENABLES = "INFO_CANNOT_REVERT_ENABLES";

	@RBEntry("Revert the selected include rule to its earlier iteration in this option set?")
	public static final String CONFIRM_REVERT_MAPPING = "CONFIRM_REVERT_MAPPING";

	@RBEntry("Revert the selected include rules to their earlier iterations in this option set?")
	public static final String CONFIRM_REVERT_ALL_MAPPINGS = "CONFIRM_REVERT_ALL_MAPPINGS";

	@RBEntry("Only some of the selected include rules have an earlier iteration in this option set. Revert those?")
	public static final String CONFIRM_REVERT_SOME_MAPPINGS = "CONFIRM_REVERT_SOME_MAPPINGS";

	@RBEntry("None of the selected include rules has an earlier iteration in this option set to revert to.")
	public static final String INFO_CANNOT_REVERT_MAPPINGS = "INFO_CANNOT_REVERT_MAPPINGS";

    // Option tables (mvc/builders/tables).

    @RBEntry("Assigned Expressions")
    public static final String ASSIGNED_ITEMEXPRESSIONS_LABEL = "ASSIGNED_ITEMEXPRESSIONS_LABEL";

    @RBEntry("Expression")
    public static final String LABEL_EXPRESSIONFIELD = "LABEL_EXPRESSIONFIELD";

    /**
     * If and Then are separate single-word labels, so each can be translated on its own.
     */
    @RBEntry("If")
    public static final String IF_LABEL = "IF_LABEL";

    @RBEntry("Then")
    public static final String THEN_LABEL = "THEN_LABEL";

    @RBEntry("Action")
    public static final String LABEL_RULEACTIONFIELD = "LABEL_RULEACTIONFIELD";

    @RBEntry("Choices")
    public static final String LABEL_RULEMEMBERSFIELD = "LABEL_RULEMEMBERSFIELD";

    /**
     * CHOICETABLELABEL, LABEL_RULEMEMBERSFIELD, CHOICE_LABEL and VARIANT_SPEC_CHOICES_COLUMN all
     * read Choices under separate keys.
     */
    @RBEntry("Choices")
    public static final String CHOICETABLELABEL = "CHOICETABLELABEL";

    @RBEntry("Type")
    public static final String CHOICESOFTYPE_LABEL = "CHOICESOFTYPE_LABEL";

    @RBEntry("Value")
    public static final String DATA_VALUE = "DATA_VALUE";

    @RBEntry("Option")
    public static final String OPTION = "OPTION";

    @RBEntry("Option Description")
    public static final String OPTIONDESC = "OPTIONDESC";

    @RBEntry("Group")
    public static final String GROUP = "GROUP";

    @RBEntry("Required")
    public static final String REQUIRED_LABEL = "REQUIRED_LABEL";

    @RBEntry("Single Choice")
    public static final String SINGLECHOICESEL_LABEL = "SINGLECHOICESEL_LABEL";

    @RBEntry("Status")
    public static final String TEMPLATESTATUS = "TEMPLATESTATUS";

    @RBEntry("Option Sets")
    public static final String OPTIONSET_TABLE_LABEL = "OPTIONSET_TABLE_LABEL";

    @RBEntry("Owner")
    public static final String RULE_OWNER_LABEL = "RULE_OWNER_LABEL";

    @RBEntry("Display Units")
    public static final String LBL_DISPLAYUNITS = "LBL_DISPLAYUNITS";

    @RBEntry("Measurement System")
    public static final String LBL_MEASUREMENTSYSTEM = "LBL_MEASUREMENTSYSTEM";

    /**
     * The keys LBL_DEFAULT and LBL_OVERRIDE do not mention units, though their texts do.
     */
    @RBEntry("Default Units")
    public static final String LBL_DEFAULT = "LBL_DEFAULT";

    @RBEntry("Override Units")
    public static final String LBL_OVERRIDE = "LBL_OVERRIDE";

    @RBEntry("Assigned Choices")
    public static final String CHOICEMAPPABLE_CHOICETABLELABEL = "CHOICEMAPPABLE_CHOICETABLELABEL";

    /**
     * CHOICEMAPPABLE_CHOICETABLELABEL above holds the same text; the TABLEVIEWNAME and
     * TABLEVIEWDESC pair names and describes the view.
     */
    @RBEntry("Assigned Choices")
    public static final String CHOICEMAPPABLECHOICE_TABLEVIEWNAME = "CHOICEMAPPABLECHOICE_TABLEVIEWNAME";

    @RBEntry("The choices assigned to the object")
    public static final String CHOICEMAPPABLECHOICE_TABLEVIEWDESC = "CHOICEMAPPABLECHOICE_TABLEVIEWDESC";

    @RBEntry("Choice Rules")
    public static final String CHOICERULESFORCHOICE_TABLEVIEWNAME = "CHOICERULESFORCHOICE_TABLEVIEWNAME";

    @RBEntry("The choice rules that use the choice")
    public static final String CHOICERULESFORCHOICE_TABLEVIEWDESC = "CHOICERULESFORCHOICE_TABLEVIEWDESC";

    @RBEntry("Used in the Following Choice Rules")
    public static final String EXPRESSIONALIAS_INCHOICE_TABLETITLE = "EXPRESSIONALIAS_INCHOICE_TABLETITLE";

    @RBEntry("Choice Rules")
    public static final String EXPRESSIONALIAS_INCHOICE_TABLEVIEWNAME = "EXPRESSIONALIAS_INCHOICE_TABLEVIEWNAME";

    @RBEntry("The choice rules whose expressions use the alias")
    public static final String EXPRESSIONALIAS_INCHOICE_TABLEVIEWDESC = "EXPRESSIONALIAS_INCHOICE_TABLEVIEWDESC";

    @RBEntry("Used in the Following Aliases")
    public static final String ALIAS_ALIAS_WHEREUSED_TABLENAME = "ALIAS_ALIAS_WHEREUSED_TABLENAME";

    @RBEntry("Aliases")
    public static final String ALIASINALIAS_TABLEVIEWNAME = "ALIASINALIAS_TABLEVIEWNAME";

    @RBEntry("The aliases whose expressions use the alias")
    public static final String ALIASINALIAS_TABLEVIEWNAMEDESC = "ALIASINALIAS_TABLEVIEWNAMEDESC";

    /**
     * The REFERENCEDBYGENERICIZABLE keys carry Configurable Modules text: a table title, a view
     * name and a view description.
     */
    @RBEntry("Referenced by Configurable Modules")
    public static final String REFERENCEDBYGENERICIZABLE_TABLETITLE = "REFERENCEDBYGENERICIZABLE_TABLETITLE";

    @RBEntry("Configurable Modules")
    public static final String REFERENCEDBYGENERICIZABLE_TABLEVIEWNAME = "REFERENCEDBYGENERICIZABLE_TABLEVIEWNAME";

    @RBEntry("The configurable modules whose logic references the option")
    public static final String REFERENCEDBYGENERICIZABLE_TABLEVIEWDESC = "REFERENCEDBYGENERICIZABLE_TABLEVIEWDESC";

    @RBEntry("Choices of the Variant")
    public static final String CHOICES_OF_VARIANT_TITLE = "choiceMappable.choicesOfVariant.title";

    @RBEntry("Choices of the Variant Specification")
    public static final String CHOICES_OF_VARIANT_SPEC_TITLE = "choiceMappable.choicesOfVariantSpec.title";

    /** {0}: the items listed more than once. */
    @RBEntry("These items are listed more than once in the rule members: {0}")
    public static final String DUP_RULE_MEMBERS_FOUND = "DUP_RULE_MEMBERS_FOUND";

    /** {0}: the items not found. */
    @RBEntry("These items are not choices of the option set: {0}")
    public static final String ITEMS_NOTFOUND = "ITEMS_NOTFOUND";

    /** {0}: the names of the choices. */
    @RBEntry("The numeric value of these choices is not valid: {0}")
    public static final String BAD_VALUE = "BAD_VALUE";

    /**
     * Takes no arguments; BAD_VALUE above is the form that lists choice names.
     */
    @RBEntry("Enter a valid numeric value.")
    public static final String FPU_VALUE_ERROR_MSG = "FPU_VALUE_ERROR_MSG";

    // Choice component toolbar (choicecomponent/controller/ChoiceComponentToolBarBuilder).

    @RBEntry("View Information")
    public static final String VIEW_INFO = "VIEW_INFO";

    @RBEntry("Override the option set with this iteration")
    public static final String OVERRIDE_TOOLTIP = "OVERRIDE_TOOLTIP";

    @RBEntry("Undo the override of the option set")
    public static final String UNDOOVERRIDE_TOOLTIP = "UNDOOVERRIDE_TOOLTIP";

    @RBEntry("Set the configuration specification")
    public static final String CS_TOOLTIP = "CS_TOOLTIP";

    @RBEntry("Effectivity")
    public static final String EFFECTIVITY_LABEL = "EFFECTIVITY_LABEL";

    @RBEntry("Select a filter mode")
    public static final String PICK_FILTER_TYPE = "PICK_FILTER_TYPE";

    @RBEntry("Disable Rule Checking")
    public static final String DISABLE_RULE_CHECKING = "DISABLE_RULE_CHECKING";

    // Option set wizards (mvc/builders).

    @RBEntry("Set Choice Effectivity")
    public static final String SET_CHOICE_EFFECTIVITY_TITLE = "filterTemplate.setChoiceEffectivity.title";

    // Options manager (option/ocm): table titles, columns and the views of its configurable tables.

    @RBEntry("Local Include Rules")
    public static final String LOCAL_MAPPINGS_LABEL = "LOCAL_MAPPINGS_LABEL";

    /**
     * LOCAL_ labels for include and enable rules; local exclude rules use
     * LOCALCHOICECONSTRAINTTABLELABEL higher up.
     */
    @RBEntry("Local Enable Rules")
    public static final String LOCAL_ENABLES_LABEL = "LOCAL_ENABLES_LABEL";

    @RBEntry("Groups")
    public static final String GROUPS_LABEL = "GROUPS_LABEL";

    @RBEntry("Option Data Type")
    public static final String OPTION_DATA_TYPE = "OPTION_DATA_TYPE";

    @RBEntry("Quantity of Measure")
    public static final String QOM_LABEL = "QOM_LABEL";

    @RBEntry("Expression Aliases")
    public static final String EXPRESSIONALIASTABLE_TITLE = "EXPRESSIONALIASTABLE_TITLE";

    /**
     * EXPRESSIONALIASTABLE_TITLE and EXPRESSIONALIASTAB_TABLENAME differ only in their endings and
     * hold the same text.
     */
    @RBEntry("Expression Aliases")
    public static final String EXPRESSIONALIASTAB_TABLENAME = "EXPRESSIONALIASTAB_TABLENAME";

    /**
     * All appears under several view-name keys, among them ATORULESTABLE_DEFAULTVIEWNAME,
     * TABLEVIEW_ALL and this one.
     */
    @RBEntry("All")
    public static final String EXPRESSIONALIAS_TABLEVIEWNAME = "EXPRESSIONALIAS_TABLEVIEWNAME";

    @RBEntry("Displays all expression aliases.")
    public static final String EXPRESSIONALIAS_TABLEDESC = "EXPRESSIONALIAS_TABLEDESC";

    @RBEntry("All")
    public static final String TABLEVIEW_ALL = "TABLEVIEW_ALL";

    /**
     * Each rule view has a _VIEWNAME and a _VIEWDESC entry. The descriptions start with Displays
     * and end with a period.
     */
    @RBEntry("Exclude Rules")
    public static final String EXCLUDE_RULE_VIEWNAME = "EXCLUDE_RULE_VIEWNAME";

    @RBEntry("Displays the exclude rules.")
    public static final String EXCLUDE_RULE_VIEWDESC = "EXCLUDE_RULE_VIEWDESC";

    @RBEntry("Include Rules")
    public static final String INCLUDE_RULE_VIEWNAME = "INCLUDE_RULE_VIEWNAME";

    @RBEntry("Displays the include rules.")
    public static final String INCLUDE_RULE_VIEWDESC = "INCLUDE_RULE_VIEWDESC";

    @RBEntry("Enable Rules")
    public static final String ENABLE_RULE_VIEWNAME = "ENABLE_RULE_VIEWNAME";

    @RBEntry("Displays the enable rules.")
    public static final String ENABLE_RULE_VIEWDESC = "ENABLE_RULE_VIEWDESC";

    /**
     * CUSTOM in the key pairs with Conditional Rules in the text.
     */
    @RBEntry("Conditional Rules")
    public static final String CUSTOM_RULE_VIEWNAME = "CUSTOM_RULE_VIEWNAME";

    @RBEntry("Displays the conditional rules.")
    public static final String CUSTOM_RULE_VIEWDESC = "CUSTOM_RULE_VIEWDESC";
}
