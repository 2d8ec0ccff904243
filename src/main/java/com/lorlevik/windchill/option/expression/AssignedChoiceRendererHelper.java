package com.lorlevik.windchill.option.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Shows choices assigned to an object as the basic expression they make, read-only: the choices
 * of one option joined by OR, the options and the excluded choices by AND, e.g.
 * {@code (Blue OR Red) AND NOT Large}.
 */
public final class AssignedChoiceRendererHelper {

    private AssignedChoiceRendererHelper() {
    }

    /**
     * @param sortedMap option to its choices: [0] the assigned choices, [1] (optional) the excluded
     *            ones; a missing set counts as empty
     */
    public static String getAssignedChoiceDisplayString(SortedMap<String, SortedSet<String>[]> sortedMap) {
        List<SortedSet<String>> included = new ArrayList<SortedSet<String>>();
        List<String> terms = new ArrayList<String>();
        for (SortedSet<String>[] choices : sortedMap.values()) {
            if (choices != null && choices.length > 0 && choices[0] != null && !choices[0].isEmpty()) {
                included.add(choices[0]);
            }
            if (choices != null && choices.length > 1 && choices[1] != null) {
                for (String choice : choices[1]) {
                    terms.add("NOT " + choice);
                }
            }
        }
        List<String> text = new ArrayList<String>();
        for (SortedSet<String> choices : included) {
            String or = String.join(" OR ", choices);
            text.add(choices.size() > 1 && included.size() + terms.size() > 1 ? "(" + or + ")" : or);
        }
        text.addAll(terms);
        return String.join(" AND ", text);
    }
}
