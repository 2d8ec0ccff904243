// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.filter.NavigationFilterHelper;
import wt.navigation.NavigationCache;
import wt.navigation.NavigationUnit;
import wt.navigation.StandardNavigationUnit;
import wt.navigation.StructureNavigation;
import wt.part.PartUsesOccurrence;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartUsageLink;

/**
 * The host's structure navigation with the option filter, as a host example command:
 * <pre>
 * navigate &lt;part oid&gt; [choice=&lt;choice oid&gt; ...] [mode=1|2] [optionSet=&lt;oid&gt;] [occurrences=true]
 * criteria &lt;part oid&gt; [choice=&lt;choice oid&gt; ...] [mode=1|2] [optionSet=&lt;oid&gt;]
 * </pre>
 * The filter is made as the host's filter panel makes it: its JSON (the option set, else the one
 * assigned to the part; the chosen choices with their options; the mode: 1 standard, 2 alternate)
 * read by the delegate registered for {@link ATONavigationFilter}. The part's structure is navigated
 * with it, the delegate marking what it filters out, and what is kept is printed as a tree: each used
 * part's number and name below its parent, and with {@code occurrences=true} each usage's kept
 * occurrences. The usages' expressions are judged only where the delegate filters with expressions
 * (for a Platform Structures user). {@code criteria} saves the same filter as the user's navigation
 * criteria, cached for the host example's client, and prints the parameters that name them
 * ({@code remotehost=127.0.0.1 sessionid=hostexample ecid=<id>}), as a variant spec's wizard takes them.
 */
final class HostNavigation {

    private HostNavigation() {
    }

    static String navigate(List<String> words) throws Exception {
        WTPart top = (WTPart) new ReferenceFactory().getReference(words.get(0)).getObject();
        boolean occurrences = words.contains("occurrences=true");
        NavigationCriteria criteria = criteria(words);
        Map<ObjectIdentifier, List<StandardNavigationUnit>> children = new HashMap<>();
        for (NavigationUnit unit : StructureNavigation.navigate(top, criteria,
                occurrences ? new String[] { NavigationCache.INCLUDE_OCCURRENCES } : new String[0])) {
            children.computeIfAbsent(PersistenceHelper.getObjectIdentifier(unit.getStartNode()), k -> new ArrayList<>())
                    .add((StandardNavigationUnit) unit);
        }
        StringBuilder out = new StringBuilder(top.getNumber()).append(", ").append(top.getName()).append('\n');
        print(top, children, "  ", out);
        return out.toString();
    }

    /**
     * The host's filter panel saving its filter as the user's navigation criteria: cached for the
     * host example's client (loopback, its one session), printed as the parameters that name them.
     */
    static String cache(List<String> words) throws Exception {
        String ecid = NavigationCriteriaHelper.service.cacheNavigationCriteria(null, criteria(words),
                new NavCriteriaCacheId("127.0.0.1", "hostexample", null));
        return "remotehost=127.0.0.1 sessionid=hostexample ecid=" + ecid + "\n";
    }

    /** Criteria with the option filter the words give (occurrences= is navigate's). */
    private static NavigationCriteria criteria(List<String> words) throws Exception {
        ReferenceFactory references = new ReferenceFactory();
        String optionSet = words.get(0);
        int mode = FilterStrategyHelper.getDefaultFilterMode();
        JSONArray choices = new JSONArray();
        for (String pair : words.subList(1, words.size())) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            switch (name) {
                case "choice":
                    Choice choice = (Choice) references.getReference(value).getObject();
                    Option option = OptionHelper.service.getOptionForChoice(choice);
                    choices.put(new JSONObject().put("optionId", id(option)).put("optionName", option.getName())
                            .put("choiceId", id(choice)).put("choiceName", choice.getName()));
                    break;
                case "mode":
                    mode = Integer.parseInt(value);
                    break;
                case "optionSet":
                    optionSet = value;
                    break;
                case "occurrences":
                    break;
                default:
                    throw new IllegalArgumentException("unknown parameter: " + name);
            }
        }
        JSONObject json = new JSONObject().put("type", ATONavigationFilter.class.getName()).put("OPTION_SET", optionSet)
                .put("CHOICE_MAP", choices).put("FILTER_MODE", mode);
        NavigationCriteria criteria = NavigationCriteria.newNavigationCriteria();
        criteria.setFilters(List.of(NavigationFilterHelper.getFilterDelegate(ATONavigationFilter.class).getFilterFromJSON(json.toString())));
        return criteria;
    }

    /** The kept usages of the part, each with its kept occurrences and, below it, its part's. */
    private static void print(WTPart part, Map<ObjectIdentifier, List<StandardNavigationUnit>> children, String indent,
            StringBuilder out) {
        for (StandardNavigationUnit unit : children.getOrDefault(PersistenceHelper.getObjectIdentifier(part), List.of())) {
            if (unit.isFilteredOut(unit.getLink())) {
                continue;
            }
            WTPartMaster used = ((WTPartUsageLink) unit.getLink()).getUses();
            out.append(indent).append(used.getNumber()).append(", ").append(used.getName()).append('\n');
            for (PartUsesOccurrence occurrence : unit.getElements(PartUsesOccurrence.class, true)) {
                if (!unit.isFilteredOut(occurrence)) {
                    out.append(indent).append("  occurrence ").append(occurrence.getName()).append('\n');
                }
            }
            if (unit.getEndNode() instanceof WTPart) {
                print((WTPart) unit.getEndNode(), children, indent + "  ", out);
            }
        }
    }

    private static String id(Persistable object) {
        return PersistenceHelper.getObjectIdentifier(object).getStringValue();
    }
}
