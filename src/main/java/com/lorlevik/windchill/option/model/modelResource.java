/*
 * Each text is a string constant whose value is the bundle key, and its @RBEntry annotation holds
 * the default English text. The @RBUUID value names the bundle itself. Code looks texts up by
 * these constant values, so a key has to match its type and internal value exactly.
 */
package com.lorlevik.windchill.option.model;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * Texts of the option model: its messages and the display texts of its enumerated types, keyed
 * "&lt;type simple name&gt;.&lt;internal value&gt;".
 */
@RBUUID("com.lorlevik.windchill.option.model.modelResource")
public final class modelResource extends WTListResourceBundle {

    /**
     * A plain message key, outside the type-and-value pattern that the other keys follow.
     */
    @RBEntry("The quantity of measure of a numeric option must not be empty.")
    public static final String QOM_NOT_NULL = "QOM_NOT_NULL";

    @RBEntry("String")
    public static final String OPTION_DATA_TYPE_STRING = "OptionDataType.STRING";

    @RBEntry("Numeric")
    public static final String OPTION_DATA_TYPE_NUMERIC = "OptionDataType.NUMERIC";

    @RBEntry("Select")
    public static final String RULE_MEMBER_ACTION_SELECT = "RuleMemberAction.SELECT";

    /**
     * The key keeps the internal value DISABLE_SIB while the display text reads differently, so
     * renaming the value in RuleMemberAction means renaming this key too.
     */
    @RBEntry("Disable Other Choices")
    public static final String RULE_MEMBER_ACTION_DISABLE_SIB = "RuleMemberAction.DISABLE_SIB";

    @RBEntry("Mutually Exclusive")
    public static final String RULE_MEMBER_ACTION_MUTUALLY_EXCLUSIVE = "RuleMemberAction.MUTUALLY_EXCLUSIVE";

    @RBEntry("Include")
    public static final String CHOICE_RULE_TYPE_INCLUDE_RULE = "ChoiceRuleType.INCLUDE_RULE";

    @RBEntry("Enable")
    public static final String CHOICE_RULE_TYPE_ENABLE_RULE = "ChoiceRuleType.ENABLE_RULE";

    /**
     * Here too the key and the text differ: the MUTUALLY_EXCLUSIVE_RULE value is shown as
     * "Exclude".
     */
    @RBEntry("Exclude")
    public static final String CHOICE_RULE_TYPE_MUTUALLY_EXCLUSIVE_RULE = "ChoiceRuleType.MUTUALLY_EXCLUSIVE_RULE";

    @RBEntry("Conditional")
    public static final String CHOICE_RULE_TYPE_CONDITIONAL_RULE = "ChoiceRuleType.CONDITIONAL_RULE";

    @RBEntry("Master Usage")
    public static final String ASSIGNMENT_TYPE_MASTER_USAGE = "AssignmentType.MASTER_USAGE";
}
