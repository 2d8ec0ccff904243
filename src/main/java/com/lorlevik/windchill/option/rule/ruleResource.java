package com.lorlevik.windchill.option.rule;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/** Texts of the choice rules. */
@RBUUID("com.lorlevik.windchill.option.rule.ruleResource")
public final class ruleResource extends WTListResourceBundle {

    /** {0} the condition, {1} the actions with their choices. */
    @RBEntry("IF {0} THEN {1}")
    public static final String CONDITIONAL_RULE_DISPLAY = "CONDITIONAL_RULE_DISPLAY";
}
