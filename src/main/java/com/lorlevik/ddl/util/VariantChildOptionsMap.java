/*
 * Decides whether a candidate map of child parts to quantities satisfies this map's option groups,
 * where each group is a set of part names sharing one required quantity. match first trims each
 * group to the candidate's parts that are supplied in at least that quantity. It then expands the
 * trimmed groups into every way of picking one part per group and succeeds if any expansion equals
 * the candidate in parts and quantities.
 */
package com.lorlevik.ddl.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class VariantChildOptionsMap extends HashMap<Set<String>, Double> {

    private static final Logger logger =
            LogR.getLogger(VariantChildOptionsMap.class.getName());

    public boolean match(Map<String, Double> map) {
        boolean foundMatch = false;
        // A null result means some group has no usable part, so no expansion is tried.
        Map<Set<String>, Double> oMap = getTrimmedMap(map);
        if (oMap != null) {
            foundMatch = compareMap(map, _expand(oMap));
        }

        return foundMatch;
    }

    private boolean compareMap(Map<String, Double> map,
            List<Map<String, Double>> list) {
        boolean foundMatch = false;
        for (Map<String, Double> Map : list) {
            // An expansion with a different part count can't match, so extra candidate parts fail
            // the match; e.g. group {A,B}:2 against {A:2, B:1} trims to {A}:2, expands to [{A:2}],
            // and fails on size 1 vs 2.
            if (Map.size() != map.size()) {
                continue;
            }

            for (Entry<String, Double> e : Map.entrySet()) {
                Double cQty = e.getValue();
                Double nQty = map.get(e.getKey());
                // Quantities compare within UsefulMethods.SMALL_NUMBER; a part the candidate lacks
                // gives null and fails the match.
                foundMatch = UsefulMethods.xequals(cQty, nQty);
                if (logger.isDebugEnabled()) {
                    logger.debug(" Match  = " + foundMatch + " for part "
                            + e.getKey() + " with qty " + cQty
                            + " against qty " + nQty);
                }
                if (foundMatch == false) {
                    break;
                }

            }
            if (foundMatch) {
                if (logger.isDebugEnabled()) {
                    logger.debug("atleast one  Match  = " + Map.toString()
                            + "  ====  " + map.toString());
                }
                break;
            }
            // match found, break the iteration
        }
        return foundMatch;
    }

    private Map<Set<String>, Double> getTrimmedMap(Map<String, Double> map) {
        // Identity keys keep two groups apart even when their trimmed sets become equal, so each
        // still contributes its own pick.
        Map<Set<String>, Double> oMap = new IdentityHashMap<Set<String>, Double>();
        Set<String> newMatchSet = map.keySet();
        Set<Set<String>> oMatchedSets = this.keySet();

        for (Set<String> oMatch : oMatchedSets) {
            // Copied so that retainAll never changes this map's own key sets.
            Set<String> tempOMatch = new HashSet<String>(oMatch);
            tempOMatch.retainAll(newMatchSet);
            if (tempOMatch.isEmpty()) {
                return null;
            }

            Double oQty = this.get(oMatch);
            Set<String> partsToRemove = new HashSet<String>();
            for (String part : tempOMatch) {
                Double nQty = map.get(part);
                // Only parts supplied in less than the group's quantity are dropped; larger
                // quantities stay and are compared exactly later.
                if (!(UsefulMethods.xequals(oQty, nQty)) && nQty < oQty) {
                    partsToRemove.add(part);

                }
            }

            tempOMatch.removeAll(partsToRemove);

            if (tempOMatch.isEmpty()) {
                return null;
            }
            oMap.put(tempOMatch, oQty);
        }
        return oMap;
    }

    /**
     * Expands the option sets into every combination of part-to-qty maps,
     * taking one part from each set. Quantities of a part picked more than
     * once are summed.
     * 
     * @param oMap the option sets with their quantities
     * @return the list of expanded part-to-qty maps
     */

    private List<Map<String, Double>> _expand(Map<Set<String>, Double> oMap) {
        List<Map<String, Double>> list = new ArrayList<Map<String, Double>>();
        Map<String, Double> seed = new HashMap<String, Double>();
        if (!oMap.isEmpty()) {
            list.add(seed);
        }
        for (Set<String> key : oMap.keySet()) {
            Double qty = oMap.get(key);
            // A one-part group adds to each existing map in place, while larger groups clone every
            // map once per part; e.g. {A,B}:1 then {C}:2 gives [{A:1,C:2},{B:1,C:2}].
            boolean cloneMeFirst = (key.size() > 1) ? true : false;
            List<Map<String, Double>> tempList =
                    new ArrayList<Map<String, Double>>();
            for (String childPart : key) {
                for (Map<String, Double> m2 : list) {
                    Map<String, Double> m3 = m2;
                    if (cloneMeFirst) {
                        m3 = (Map<String, Double>) (((HashMap<String, Double>) m2).clone());
                        tempList.add(m3);
                    }
                    addPartQtyMapping(m3, childPart, qty);
                }
            }
            // Unchanged for one-part groups, whose updates already went into the maps in list.
            if (tempList.size() != 0) {
                list = tempList;
            }
        }
        return list;
    }

    /**
     * Adds a part to the qty map
     * 
     * @param map The map
     * @param part The part number
     * @param qty The required qty
     */
    public static void addPartQtyMapping(Map<String, Double> map, String part,
            Double qty) {
        Double cq = qty;
        // An existing quantity for the part is summed with qty rather than replaced.
        if (map.containsKey(part)) {
            cq = map.get(part) + qty;

        }
        map.put(part, cq);

    }

}
