/*
 * Defines the four fixed kinds of choice rule as shared constants, each with its order number.
 * ModelEnumeratedType looks up their display text in the model's resource bundle. ChoiceRule
 * reports CONDITIONAL_RULE for itself.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.EnumeratedType;

/**
 * The kind of a choice rule: INCLUDE_RULE (ChoiceMapping), ENABLE_RULE (ChoiceEnable),
 * MUTUALLY_EXCLUSIVE_RULE (ChoiceConstraint) or CONDITIONAL_RULE (ChoiceRule itself).
 */
public class ChoiceRuleType extends ModelEnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final ChoiceRuleType INCLUDE_RULE = new ChoiceRuleType("INCLUDE_RULE", 0);
    public static final ChoiceRuleType ENABLE_RULE = new ChoiceRuleType("ENABLE_RULE", 1);
    public static final ChoiceRuleType MUTUALLY_EXCLUSIVE_RULE = new ChoiceRuleType("MUTUALLY_EXCLUSIVE_RULE", 2);
    public static final ChoiceRuleType CONDITIONAL_RULE = new ChoiceRuleType("CONDITIONAL_RULE", 3);

    /**
     * The one array listing all the constants. getValueSet hands out copies of it, and readResolve
     * in the parent scans it to map a deserialized value back to the matching constant.
     */
    private static final ChoiceRuleType[] SET = { INCLUDE_RULE, ENABLE_RULE, MUTUALLY_EXCLUSIVE_RULE, CONDITIONAL_RULE };

    protected ChoiceRuleType(String value, int order) {
        super(value, order);
    }

    @Override
    public EnumeratedType[] getValueSet() {
        // A copy is returned, so callers cannot reorder or overwrite the shared array.
        return SET.clone();
    }
}
