package com.lorlevik.windchill.option.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;

import wt.fc.ObjectIdentifier;
import wt.fc.QueryResult;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTList;
import wt.fc.collections.WTSet;
import wt.fc.collections.WTValuedMap;
import wt.inf.container.WTContainerRef;
import wt.option.ExpressionDataHelper;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/**
 * Display texts of choice collections. Choices are grouped by option, "Option: choice, choice",
 * the groups joined by "; ", options and choices in name order; a choice shows its name, or its
 * number when the container's rule and expression format is the number.
 */
public final class InfoUtility {

    private static final String GROUP_SEPARATOR = "; ";
    private static final String CHOICE_SEPARATOR = ", ";
    private static final String RULE_ARROW = " --> ";

    private InfoUtility() {
    }

    /** The choices grouped by option, shown by name. */
    public static String getGroupedChoiceCollectionDisplayString(Collection<Choice> choices) {
        return getGroupedChoiceCollectionDisplayString(choices, null);
    }

    /** The choices grouped by option, shown as the container's format asks. */
    public static String getGroupedChoiceCollectionDisplayString(Collection<Choice> choices, WTContainerRef container) {
        Map<String, Set<String>> groups = new TreeMap<>(ComparatorUtility::compare);
        addChoices(groups, choices, "", isNameFormat(container));
        return join(groups);
    }

    /**
     * A rule's definition from its query rows (marker SOURCE or TARGET, choice name, option name,
     * choice number, rule class, rule id): "source --> targets", or only the targets when the rule
     * has no source choice. Rows of other rules than the one keyed are left out.
     */
    public static String getGroupedChoiceCollectionDisplayString(ObjectIdentifier rule, QueryResult rows,
            WTContainerRef container) {
        boolean nameFormat = isNameFormat(container);
        Map<String, Set<String>> sources = new TreeMap<>(ComparatorUtility::compare);
        Map<String, Set<String>> targets = new TreeMap<>(ComparatorUtility::compare);
        while (rows.hasMoreElements()) {
            Object[] row = (Object[]) rows.nextElement();
            if (rule != null && !rule.equals(OptionQueryHelper.getQueryKey(row[4], row[5], false))) {
                continue;
            }
            Map<String, Set<String>> groups = "SOURCE".equals(row[0]) ? sources : targets;
            groups.computeIfAbsent(row[2] == null ? "" : (String) row[2], k -> new TreeSet<>(ComparatorUtility::compare))
                    .add((String) (nameFormat ? row[1] : row[3]));
        }
        return sources.isEmpty() ? join(targets) : join(sources) + RULE_ARROW + join(targets);
    }

    /**
     * The choices of a choice mappable: the included ones (first list) grouped by option, and the
     * excluded ones (second list), each negated.
     */
    public static String getGroupedOptionRuleChoiceCollectionDisplayString(WTList[] choiceLists, WTContainerRef container)
            throws WTException {
        Map<String, Set<String>> groups = new TreeMap<>(ComparatorUtility::compare);
        boolean nameFormat = isNameFormat(container);
        for (int i = 0; i < choiceLists.length; i++) {
            addChoices(groups, choiceLists[i].persistableCollection(), i == 0 ? "" : ExpressionDataHelper.getNegationOperator(),
                    nameFormat);
        }
        return join(groups);
    }

    /** The choices of one option (its choice names and numbers, and its choices), joined. */
    public static String getChoiceCollectionDisplayString(Map<String, String> nameNumberMap, Set<Choice> choices,
            WTContainerRef container) {
        boolean nameFormat = isNameFormat(container);
        Set<String> shown = new TreeSet<>(ComparatorUtility::compare);
        if (nameNumberMap != null) {
            for (Map.Entry<String, String> entry : nameNumberMap.entrySet()) {
                shown.add(nameFormat ? entry.getKey() : entry.getValue());
            }
        }
        if (choices != null) {
            for (Choice choice : choices) {
                shown.add(nameFormat ? choice.getName() : choice.getNumber());
            }
        }
        return String.join(CHOICE_SEPARATOR, shown);
    }

    /** The option of each choice of the lists. */
    public static WTValuedMap getChoiceOptionMap(WTList[] choiceLists) throws WTException {
        WTSet choices = new WTHashSet();
        for (WTList list : choiceLists) {
            choices.addAll(list);
        }
        return OptionHelper.service.getOptionForChoices(choices);
    }

    private static void addChoices(Map<String, Set<String>> groups, Collection choices, String prefix, boolean nameFormat) {
        if (choices == null || choices.isEmpty()) {
            return;
        }
        List<Choice> list = new ArrayList<>();
        for (Object choice : choices) {
            list.add((Choice) choice);
        }
        WTSet set = new WTHashSet(list);
        WTValuedMap options;
        try {
            options = OptionHelper.service.getOptionForChoices(set);
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
        for (Choice choice : list) {
            Option option = (Option) options.getPersistable(choice);
            String optionName = option == null || option.getName() == null ? "" : option.getName();
            groups.computeIfAbsent(optionName, k -> new TreeSet<>(ComparatorUtility::compare))
                    .add(prefix + (nameFormat ? choice.getName() : choice.getNumber()));
        }
    }

    private static String join(Map<String, Set<String>> groups) {
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
            String choices = String.join(CHOICE_SEPARATOR, group.getValue());
            parts.add(group.getKey().isEmpty() ? choices : group.getKey() + ": " + choices);
        }
        return String.join(GROUP_SEPARATOR, parts);
    }

    private static boolean isNameFormat(WTContainerRef container) {
        return container == null || OptionsPreferenceHelper.isNameRuleAndExpressionFormat(container);
    }
}
