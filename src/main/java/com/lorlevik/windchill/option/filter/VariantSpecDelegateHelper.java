/*
 * Derives, for a navigation criteria whose variant spec belongs to a given generic master, two
 * maps from that spec's structure map: occurrences that can be treated as unique per part number,
 * and those that cannot. Structure map keys are grouped by the text before their first colon. A
 * group with one key, or with keys whose child maps share the same key set, goes to the unique map
 * under the part number; any other group goes to the multiple map under its full keys. The public
 * entry point returns a two-element array, falling back to empty maps when no matching spec or
 * structure is found.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.ModelOccurrenceBean;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.generic.GenericizableMaster;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Stateless helper; all methods are static and share only the logger.
 */
public class VariantSpecDelegateHelper {
    private static final Logger logger = LogR.getLogger(VariantSpecDelegateHelper.class.getName());

    /**
     * Builds the maps of unique and non-unique model occurrences.
     * @param criteria <code>NavigationCriteria</code>.
     * @param genericMaster GenericizableMaster associated with the <code>NavigationUnit</code>.
     * @return Array containing the uniquely and non-uniquely identified model occurrence maps.
     * @throws WTException
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] getStructuralMaps(NavigationCriteria criteria, GenericizableMaster genericMaster) throws WTException {

        // Stays null unless a matching variant spec with a non-empty structure map is found; the
        // null is replaced by empty maps at the end.
        Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] occurrenceMaps = null;

        VariantSpec varianSpec = null;
        // Only a persisted criteria is looked up; a transient criteria is treated as having no
        // variant spec.
        if (PersistenceHelper.isPersistent(criteria)) {
            varianSpec = DocHelper.service.getVariantSpec(criteria);
        }
        /*
         * If the variant spec does not exist or the generic master of its genericizable is a different object
         * from the one sent as the argument, do not build the structural map.
         */
        if (varianSpec != null && varianSpec.getGenericizable() != null &&
                PersistenceHelper.isEquivalent(genericMaster, varianSpec.getGenericizable().getMaster())) {
            if (logger.isDebugEnabled()) {
                logger.debug("Found VARIANT SPEC '" + varianSpec.getName()
                        + "' for Navigation Criteria '" + criteria.getName() + "'");
            }
            // Reached only when the variant spec's genericizable has the same master as
            // genericMaster, so a spec that belongs to another generic yields empty maps.
            Map<String, Map<String, Collection<ModelOccurrenceBean>>> varianSpecStructureMap = VariantSpecHelper.service
                    .getVariantSpecStructureMap(varianSpec);

            if (logger.isDebugEnabled()) {
                logger.debug("============================================");
                logger.debug("Original structure map for VariantSpec '" + varianSpec.getName() + "'");
                printStructureMap(varianSpecStructureMap);
                logger.debug("============================================");
            }

            // A null or empty structure map leaves occurrenceMaps null, which the fallback below
            // turns into empty maps.
            if (varianSpecStructureMap != null && !varianSpecStructureMap.isEmpty()) {
                occurrenceMaps = getStructuralMaps(varianSpecStructureMap);
            }

            // The null check is needed because an empty structure map skips the split above.
            if (logger.isDebugEnabled() && occurrenceMaps != null) {
                logger.debug("============================================");
                logger.debug("Unique structure map for VariantSpec '" + varianSpec.getName() + "'");
                printStructureMap(occurrenceMaps[0]);
                logger.debug("Multiple occurrence structure map for VariantSpec '" + varianSpec.getName() + "'");
                printStructureMap(occurrenceMaps[1]);
                logger.debug("============================================");
            }
        }
        else {
            if (logger.isDebugEnabled()) {
                logger.debug("VARIANT SPEC is not found for Navigation Criteria '" + criteria.getName() + "'");
            }
        }
        // Callers can index [0] and [1] without null checks; in this fallback both entries are the
        // same map object, so adding to one shows up in the other.
        if (occurrenceMaps == null) {
            occurrenceMaps = getEmptyMaps();
        }
        return occurrenceMaps;
    }

    /**
     * Does the same lookup as getStructuralMaps but without the master check: true for any
     * persisted criteria that has a variant spec, whatever generic it belongs to.
     */
    public static boolean hasVariantSpec(NavigationCriteria navigationCriteria) throws WTException {
        VariantSpec varianSpec = null;
        if (PersistenceHelper.isPersistent(navigationCriteria)) {
            varianSpec = DocHelper.service.getVariantSpec(navigationCriteria);
        }
        return (varianSpec != null);
    }

    /**
     * Splits the structure map by part number into occurrences that can be treated as unique and
     * occurrences that differ from other occurrences of the same part number.
     * @param structureMap <code>Map</code> identifying the structure for a model.
     * @return <code>Map[]</code> containing the uniquely and non-uniquely identified model occurrences.
     * @throws WTException
     */
    private static Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] getStructuralMaps(Map<String, Map<String, Collection<ModelOccurrenceBean>>> structureMap)
            throws WTException {
        // TreeMaps keep keys sorted, so iteration and debug output follow string order.
        Map<String, Map<String, Collection<ModelOccurrenceBean>>> uniqueOccurrenceMap = new TreeMap<>();
        Map<String, Map<String, Collection<ModelOccurrenceBean>>> multipleOccurrenceMap = new TreeMap<>();

        // Groups full keys by part number. Example: keys P1:1, P1:2 and P2 give P1 -> {P1:1, P1:2}
        // and P2 -> {P2}.
        Map<String, TreeSet<String>> partKeyMap = getKeyMap(structureMap.keySet());
        Iterator<Entry<String, TreeSet<String>>> partKeyMapIterator = partKeyMap.entrySet().iterator();
        while (partKeyMapIterator.hasNext()) {
            Map.Entry<String, TreeSet<String>> entry = partKeyMapIterator.next();
            String referenceKey = entry.getKey();
            TreeSet<String> occurrenceKeySet = entry.getValue();
            // A single occurrence is stored under the part number, not its full key: P2 stays P2,
            // while a lone P3:1 would be stored as P3.
            if (occurrenceKeySet.size() == 1) {
                uniqueOccurrenceMap.put(referenceKey, structureMap.get(occurrenceKeySet.first()));
            }
            else {
                /*
                 * A Part number may have multiple occurrences in the structure map. If those occurrences
                 * have the same set of child keys beneath themselves, they are treated as a single occurrence.
                 */
                if (allMapsIdentical(occurrenceKeySet, structureMap)) {
                    // The first key in sorted order supplies the child map, since all of the
                    // group's child maps have the same key set.
                    uniqueOccurrenceMap.put(referenceKey, structureMap.get(occurrenceKeySet.first()));
                }
                else {
                    // Differing occurrences keep their full keys, such as P1:1 and P1:2, so the
                    // two result maps use different key forms.
                    Iterator<String> occurrenceKeySetIterator = occurrenceKeySet.iterator();
                    while (occurrenceKeySetIterator.hasNext()) {
                        String occurrenceKey = occurrenceKeySetIterator.next();
                        multipleOccurrenceMap.put(occurrenceKey, structureMap.get(occurrenceKey));
                    }
                }
            }
        }
        // Java cannot create generic arrays, so a raw TreeMap array is used; element 0 holds the
        // unique map and element 1 the multiple map.
        Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] maps = new TreeMap[2];
        maps[0] = uniqueOccurrenceMap;
        maps[1] = multipleOccurrenceMap;
        return maps;
    }

    /**
     * Returns an array holding the same empty map twice.
     */
    private static Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] getEmptyMaps() {
        Map<String, Map<String, Collection<ModelOccurrenceBean>>> emptyMap = new TreeMap();
        Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] maps = new TreeMap[2];
        maps[0] = emptyMap;
        maps[1] = emptyMap;
        return maps;
    }

    /**
     * Returns the text before the first colon, or the whole key if it has none. Example: A:B:C
     * gives A, and A gives A.
     */
    private static String getPartNumber(String refernceKey) {
        String partNumber = refernceKey;
        int colonIndex = refernceKey.indexOf(":");
        if (colonIndex != -1) {
            partNumber = refernceKey.substring(0, colonIndex);
        }
        return partNumber;
    }

    /**
     * Compares only the key sets of each occurrence's child map, not the ModelOccurrenceBean
     * collections under them; a group with one key counts as identical. Example: children {c1, c2}
     * and {c2, c1} match, but {c1} and {c1, c2} do not.
     */
    private static boolean allMapsIdentical(TreeSet<String> occurrenceKeySet, Map<String, Map<String, Collection<ModelOccurrenceBean>>> structureMap) {
        boolean matchingOccurrences = true;
        Iterator<String> iterator = occurrenceKeySet.iterator();
        TreeSet<String> previousSet = null;

        while (iterator.hasNext()) {
            String string = iterator.next();
            Map<String, Collection<ModelOccurrenceBean>> occurrenceMap = structureMap.get(string);
            TreeSet<String> occurrenceKeyMapKeySet = new TreeSet<>(occurrenceMap.keySet());

            /*
             * If we have the previous set and current is still identical, keep iterating.
             */
            if (previousSet != null) {
                // Each set is compared only with its predecessor; since equality is transitive, a
                // chain of equal neighbours means all sets are equal, and the first mismatch stops
                // the loop.
                matchingOccurrences = occurrenceKeyMapKeySet.equals(previousSet);
                if (!matchingOccurrences) {
                    break;
                }
            }
            // keep reference to this iteration for next.
            previousSet = occurrenceKeyMapKeySet;
        }
        return matchingOccurrences;
    }

    /**
     * Builds a Map of TreeSet(s) of occurrence keys keyed by the part(component) number with no occurrence information.
     */
    private static Map<String, TreeSet<String>> getKeyMap(Set<String> entrySet) {
        // The sorted map and sets make first() in getStructuralMaps return the lexically smallest
        // full key of each group.
        Map<String, TreeSet<String>> partNumberMap = new TreeMap<>();
        Iterator<String> keySetIterator = entrySet.iterator();
        while (keySetIterator.hasNext()) {
            String fullPartNumberKey = keySetIterator.next();
            String partNumberKey = getPartNumber(fullPartNumberKey);
            TreeSet<String> partNumberSet = partNumberMap.get(partNumberKey);
            if (partNumberSet == null) {
                partNumberSet = new TreeSet<>();
                partNumberMap.put(partNumberKey, partNumberSet);
            }
            partNumberSet.add(fullPartNumberKey);
        }
        return partNumberMap;
    }

    /**
     * For debug purposes only.
     * @param structureMap
     */
    private static void printStructureMap(Map<String, Map<String, Collection<ModelOccurrenceBean>>> structureMap) {

        // Prints each structure key, then each child component id with its occurrences; it is
        // called only from getStructuralMaps after a debug-level check.
        Iterator<Entry<String, Map<String, Collection<ModelOccurrenceBean>>>> structureMapIterator = structureMap.entrySet().iterator();
        while (structureMapIterator.hasNext()) {
            Entry<String, Map<String, Collection<ModelOccurrenceBean>>> entry = structureMapIterator.next();
            String objectIde = entry.getKey();
            if (logger.isDebugEnabled()) {
                logger.debug("Part: " + objectIde);
            }
            Map<String, Collection<ModelOccurrenceBean>> occurrences = entry.getValue();
            if (!occurrences.isEmpty()) {
                logger.debug("Child component ids and occurrences: ");
                if (logger.isDebugEnabled()) {
                    Iterator<Entry<String, Collection<ModelOccurrenceBean>>> occurrenceIterator = occurrences.entrySet().iterator();
                    while (occurrenceIterator.hasNext()) {
                        Entry<String, Collection<ModelOccurrenceBean>> occEntry = occurrenceIterator.next();

                        logger.debug("  Component Id: " + occEntry.getKey());

                        Collection<ModelOccurrenceBean> occurrencesFound = occEntry.getValue();
                        Iterator<ModelOccurrenceBean> occurrenceIterator2 = occurrencesFound.iterator();
                        while (occurrenceIterator2.hasNext()) {
                            logger.debug("     " + occurrenceIterator2.next() + "\n");
                        }
                    }
                }
            }
            logger.debug("--------------------------");
        }
    }
}
