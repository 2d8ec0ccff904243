/*
 * Turns an expression into display text in two ways. Advanced expressions are parsed from stored
 * data through ExpressionHelper.parseStored, and each sub-expression is printed in a context built
 * from the flags. Assigned choices are grouped by option into sorted sets and handed to
 * AssignedChoiceRendererHelper. Each tooltip method differs from its display method only in the
 * flag it passes: words instead of symbols, or descriptions added.
 */
package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.wpcfg.logic.ComplexExpressionParseStatus;
import com.lorlevik.wpcfg.logic.Expression;
import com.lorlevik.wpcfg.logic.ExpressionPrintContext;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Renders the expression of a row as text. An advanced expression: the display by name or number
 * with operators as symbols, the tooltip with operators as words; several sub-expressions are
 * joined by OR, each in parentheses. Assigned choices (a basic expression): as
 * AssignedChoiceRendererHelper shows them, the tooltip with each choice's description.
 */
public class ExpressionRenderer {

    /** This renderer gives tooltips. */
    public boolean showTooltip() {
        return true;
    }

    /**
     * @param choiceSets [0] the assigned choices, [1] (optional) the excluded ones
     */
    public String getBasicExpression(Set<ChoiceFilterData>[] choiceSets, boolean isNameFormat) {
        return print(choiceSets, isNameFormat, false);
    }

    public String getBasicExpressionTooltip(Set<ChoiceFilterData>[] choiceSets, boolean isNameFormat) {
        return print(choiceSets, isNameFormat, true);
    }

    public String getAdvancedExpression(LogicalExpressionInfo info, boolean isNameFormat) {
        return print(info, isNameFormat, false);
    }

    public String getAdvancedExpressionTooltip(LogicalExpressionInfo info, boolean isNameFormat) {
        return print(info, isNameFormat, true);
    }

    private static String print(LogicalExpressionInfo info, boolean isNameFormat, boolean readOnly) {
        // The context comes from the flag alone, not from a container, so the caller decides
        // between name and number.
        ExpressionPrintContext context = new ExpressionPrintContext(
                isNameFormat ? ExpressionPrintContext.MEMBER_NAME : ExpressionPrintContext.MEMBER_NUMBER, readOnly);
        ComplexExpressionParseStatus status = ExpressionHelper.parseStored(info.getExpressionData());
        // Parentheses appear only when there is more than one sub-expression: texts A and B print
        // as (A) || (B), or as (A) OR (B) in the tooltip, while a single one prints bare.
        boolean several = status.getExpressionTexts().size() > 1;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> member : status.getExpressionTexts().entrySet()) {
            Expression expression = status.getExpressionMap().get(member.getKey());
            // A sub-expression that does not parse is shown as its stored text, which names
            // members by id.
            String printed = expression == null ? member.getValue() : expression.toString(context);
            text.append(text.length() > 0 ? (readOnly ? " OR " : " || ") : "").append(several ? "(" + printed + ")" : printed);
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static String print(Set<ChoiceFilterData>[] choiceSets, boolean isNameFormat, boolean described) {
        // Sorted by option text; each value holds [0] the assigned and [1] the excluded choice
        // texts, both sorted.
        SortedMap<String, SortedSet<String>[]> byOption = new TreeMap<String, SortedSet<String>[]>();
        // At most two sets are read, and a null set counts as empty.
        for (int i = 0; i < Math.min(2, choiceSets.length); i++) {
            for (ChoiceFilterData choice : choiceSets[i] == null ? Collections.<ChoiceFilterData>emptySet() : choiceSets[i]) {
                // Choices are grouped under their option's name or number, as the format says.
                String option = String.valueOf(isNameFormat ? choice.getOptionName() : choice.getOptionNumber());
                SortedSet<String>[] choices = byOption.get(option);
                if (choices == null) {
                    choices = new SortedSet[] { new TreeSet<String>(), new TreeSet<String>() };
                    byOption.put(option, choices);
                }
                String text = isNameFormat ? choice.getName() : choice.getNumber();
                boolean hasDescription = choice.getDescription() != null && !choice.getDescription().isEmpty();
                // The tooltip adds a non-empty description, as in Red (Bright red); equal texts
                // within one set collapse to one.
                choices[i].add(described && hasDescription ? text + " (" + choice.getDescription() + ")" : text);
            }
        }
        return AssignedChoiceRendererHelper.getAssignedChoiceDisplayString(byOption);
    }
}
