/*
 * Collects the string identifiers shared by the OCM table views: column ids, component ids for the
 * mapping, constraint, enable, rule and min/max tables, toolbar action model names, help context
 * ids and paired table ids. The views in this package match against these values. For example,
 * ChoiceRulesTableView compares its table id with GLOBAL_CHOICERULETABLE_COMPID and uses ATOICON,
 * RULE_TYPE and RULE_DEFINITION as column ids. Only the string values are compared, so changing a
 * value changes which column, table or action model matches.
 */
package com.lorlevik.windchill.option.ocm.view;

/**
 * Holds the component ids, column ids, help ids and action model names used by the OCM tables.
 */
public class OcmTableConstants {

	/**
	 * Column ids for a generic object's name, type and description.
	 */
	public static final String OCMOBJECTNAME = "ocmobjectname";
	public static final String OCMOBJECTTYPE = "ocmobjecttype";
	public static final String OCMOBJECTDESC = "ocmdescription";
	/**
	 * Column ids for choice attributes, including the choice's global and local mappings and
	 * enables.
	 */
	public static final String CHOICENAME = "choiceName";
	public static final String CHOICEDESC = "choiceDescription";
	public static final String CHOICEOPTION = "choiceOption";
	public static final String CHOICEOPTIONDESC = "choiceOptionDescription";
	public static final String CHOICEGROUP = "choiceGroupName";
	public static final String CHOICESOFTTYPE = "choiceSoftType";
	public static final String CHOICEGLOBALMAP = "choiceGlobalMappings";
	public static final String CHOICELOCALMAP = "choiceLocalMappings";
	public static final String CHOICEGLOBALENABLE = "choiceGlobalEnables";
	public static final String CHOICELOCALENABLE = "choiceLocalEnables";

	public static final String CHOICESTARTDATE = "choiceStartDate";
	public static final String CHOICEENDDATE = "choiceEndDate";
	public static final String OPTIONNAME = "optionName";
	public static final String OPTIONGROUP = "optionGroupName";
	public static final String OPTIONDESC = "optionDesc";
	public static final String OPTIONCHOICES = "choicesAsString";
	public static final String ENABLERULE = "enableRule";

	/**
	 * Mapping table component ids and action model names, with separate global and local variants.
	 */
	public static final String CHOICEMAPPING = "choiceMapping";
	public static final String MAPPING_TOOLBAR_ACTMODEL = "choicemappingtable_toolbar_actions";
	public static final String LOCAL_MAPPING_TOOLBAR_ACTMODEL = "localchoicemappingtable_toolbar_actions";
	public static final String GLOBAL_MAPPING_COMPID = "ocm.globalMapping";
	public static final String LOCAL_MAPPING_COMPID = "ocm.localMapping";
	/**
	 * createTableConfig in ChoiceRulesTableView checks this id before switching to the OptionSet
	 * toolbar; the matching local id is written there as a literal.
	 */
	public static final String GLOBAL_CHOICERULETABLE_COMPID = "ocm.mvc.globalChoiceRule";
	public static final String GLOBAL_ENABLE_RULE_COMPID = "ocm.globalEnableRule";
	public static final String GLOBAL_CONSTRAINT_COMPID = "ocm.globalConstraint";
	public static final String LOCAL_CONSTRAINT_COMPID = "ocm.localConstraint";

	public static final String LOCAL_ENABLE_RULE_COMPID = "ocm.localEnableRule";
	// Help context ids
	public static final String GLOBAL_CONSTRAINT_HELP = "ocm_globalConstraint_optionPool_help";
	public static final String LOCAL_CONSTRAINT_HELP = "ocm_globalConstraint_optionSet_help";
	public static final String GLOBAL_MAPPING_HELP = "ocm_globalMapping_optionPool_help";
	public static final String LOCAL_MAPPING_HELP = "ocm_globalMapping_optionSet_help";
	public static final String GLOBAL_ENABLE_RULE_HELP = "ocm_enableRule_optionPool_help";
	public static final String LOCAL_ENABLE_RULE_HELP = "ocm_localEnableRule_help";
	public static final String CHOICECONSTRAINT = "choiceConstraint";
	public static final String CHOICECONSTRAINT_TOOLBAR_ACTION = "choiceconstrainttable_toolbar_actions";
	public static final String LOCAL_CHOICECONSTRAINT_TOOLBAR_ACTION = "localchoiceconstrainttable_toolbar_actions";
	public static final String ENABLERULE_TOOLBAR_ACTION = "choiceenabletable_toolbar_actions";
	public static final String LOCAL_ENABLE_TOOLBAR_ACTMODEL = "localchoiceenabletable_toolbar_actions";

	public static final String GROUPNAME = "groupName";

	public static final String ROW_ACTION = "ocmActionMenu";

	/**
	 * Icon column id that ChoiceRulesTableView adds both to its table config and to its predefined
	 * views.
	 */
	public static final String ATOICON = "atoIcon";

	// Conditional rule table ids
	public static final String IGNORED_CONDITIONALRULES = "IgnoredConditionalRules.table";
	public static final String CANDIDATE_CONDITIONALRULES = "CandidateConditionalRules.table";
	// Enable table ids
	public static final String IGNORED_ENABLES = "IgnoredEnables.table";
	public static final String CANDIDATE_ENABLES = "CandidateEnables.table";
	// Mapping table ids
	public static final String IGNORED_MAPPINGS = "IgnoredMappings.table";
	public static final String CANDIDATE_MAPPINGS = "CandidateMappings.table";
	// Constraint table ids
	public static final String IGNORED_CONSTRAINTS = "IgnoredConstraints.table";
	public static final String CANDIDATE_CONSTRAINTS = "CandidateConstraints.table";

	/**
	 * OPTIONGROUPNAME has the same value as OPTIONGROUP, so both names match the same column.
	 */
	public static final String REQUIRED = "requiredOption";
	public static final String SINGLECHOICESELECTION = "singleChoiceSelection";
	public static final String OPTIONGROUPNAME = "optionGroupName";

	// Option data types for createView
	public static final String OPTIONDATATYPE = "optionDataType";
	/**
	 * The same id that CreateNumericChoiceTableView adds as its numeric display column.
	 */
	public static final String DATAVALUE = "numericDisplayValue";
	public static final String OPTIONDATATYPES = "optionDataTypeList";

	// CreateChoice and Option views
	public static final String CREATE_CHOICES = "choicesTable";
	public static final String CREATE_OPTIONS = "optionsTable";

	// ColumnsListings
	public static final String NAME_ATTRIBUTE = "nameAttr";
	public static final String DESC_ATTRTRIBUTE = "descriptionAttr";
	public static final String REQUIRED_ATTRIBUTE = "requiredAttr";
	public static final String QUANTITYOFMEASURE = "qomAttr";

	/**
	 * Only CreateOptionTableView uses this column; the numeric option view leaves it out.
	 */
	public static final String SINGLECHOICESEL_ATTRIBUTE = "singleChoiceSelAttr";

	public static final String CHILD_NAME = "childName";
	public static final String CHILD_NUMBER = "childNumber";
	public static final String TYPE = "_type";

	// Min/max validation table
	public static final String MINMAX_ERROR_COMPID = "ocm.minMaxErrorTable";
	public static final String CONFIGURABLE_PART = "configurablePart";
	public static final String MIN_REQUIRED = "atoMinimumRequired";
	public static final String MAX_ALLOWED = "atoMaximumAllowed";
	public static final String NUM_CHILDREN = "numberOfChildren";
	public static final String PATH = "path";
	public static final String PATH_SEPARATOR = "/";
	// Choice rule keys
	public static final String LOCALCHOICERULE_OPTIONSET = "choiceRuleOwnerOptionSet";
	/**
	 * All four filtered choice rule views compare RULE_TYPE with EQUALTO. RULE_DEFINITION is a
	 * column in both the choice rule table config and its predefined views.
	 */
	public static final String RULE_TYPE = "atoRuleType";
	public static final String RULE_DEFINITION = "atoRuleDefinition";
	public static final String RULE_STATUS = "choiceRuleStatus";
	public static final String RULE_OWNER = "choiceRuleOwner";
	public static final String NUMBER_INPUT_MODE = "numberInputMode";
	public static final String NAME_INPUT_MODE = "nameInputMode";

}
