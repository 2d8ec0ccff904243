package com.lorlevik.wpcfg.logic;

import java.util.Map;

/**
 * Rewrites numeric comparisons of a rule expression in internal format (members by id) for
 * evaluation by BooleanExpressionEvaluator.
 */
public final class NumericOperatorInternalFormatConverter {

    private NumericOperatorInternalFormatConverter() {
    }

    /**
     * {@code >= C12} becomes {@code O7 >= O7_C12} when {@code optionIds} maps the choice member
     * C12 to its option variable O7: O7 then holds the option's value and O7_C12 the choice's.
     * Only members starting with {@code memberPrefix} are rewritten.
     */
    public static String convertExpressionString(String expression, Map<String, String> optionIds, char memberPrefix) {
        return ExpressionLexer.rewriteComparisons(expression, member -> {
            String option = member.isEmpty() || member.charAt(0) != memberPrefix ? null : optionIds.get(member);
            return option == null ? null : new String[] { option, option + "_" + member };
        });
    }
}
