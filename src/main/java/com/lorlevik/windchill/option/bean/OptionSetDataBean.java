package com.lorlevik.windchill.option.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The options and choices of an option set by name, with their ids, for reading choices named in
 * a file: which options allow a single choice only, the choice names of each option, and the ids
 * of named choices.
 */
public class OptionSetDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> optionIds = new LinkedHashMap<String, String>();
    private final Set<String> singleSelectionOptions = new LinkedHashSet<String>();
    private final Map<String, Map<String, String>> choiceIds = new LinkedHashMap<String, Map<String, String>>();

    /** Adds a choice of an option (the option once per name). */
    public void addChoice(String optionName, String optionId, boolean singleSelection, String choiceName, String choiceId) {
        optionIds.put(optionName, optionId);
        if (singleSelection) {
            singleSelectionOptions.add(optionName);
        }
        Map<String, String> choices = choiceIds.get(optionName);
        if (choices == null) {
            choices = new LinkedHashMap<String, String>();
            choiceIds.put(optionName, choices);
        }
        choices.put(choiceName, choiceId);
    }

    /** The names of the options that allow a single choice only. */
    public Set<String> getSingleSelectionOptions() {
        return singleSelectionOptions;
    }

    /** Option name to the names of its choices. */
    public Map<String, Set<String>> getOptionChoiceNameMap() {
        Map<String, Set<String>> names = new LinkedHashMap<String, Set<String>>();
        for (Map.Entry<String, Map<String, String>> option : choiceIds.entrySet()) {
            names.put(option.getKey(), new LinkedHashSet<String>(option.getValue().keySet()));
        }
        return names;
    }

    /**
     * Option id to the set of choice ids, of the options and choices named (option name to choice
     * names); unknown names are left out.
     */
    public Map<String, Set<String>> getOptionChoiceIdMap(Map<String, List<String>> optionChoiceNames) {
        Map<String, Set<String>> ids = new LinkedHashMap<String, Set<String>>();
        if (optionChoiceNames == null) {
            return ids;
        }
        for (Map.Entry<String, List<String>> option : optionChoiceNames.entrySet()) {
            Map<String, String> choices = choiceIds.get(option.getKey());
            if (choices == null || option.getValue() == null) {
                continue;
            }
            Set<String> selected = new LinkedHashSet<String>();
            for (String choiceName : option.getValue()) {
                if (choices.containsKey(choiceName)) {
                    selected.add(choices.get(choiceName));
                }
            }
            if (!selected.isEmpty()) {
                ids.put(optionIds.get(option.getKey()), selected);
            }
        }
        return ids;
    }
}
