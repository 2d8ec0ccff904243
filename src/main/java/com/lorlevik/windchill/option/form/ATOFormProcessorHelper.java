package com.lorlevik.windchill.option.form;

import com.lorlevik.windchill.option.service.ComparatorUtility;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is used as an helper for ATO related definitions and functions.
 *
 */
public class ATOFormProcessorHelper {


    //Constants used for ATO
    public static final String REQUIRED = "REQUIRED";
    public static final String SINGLECHOICE = "SINGLECHOICE";
    public static final String NAME = "NAME";
    public static final String DESCRIPTION = "DESC";
    public static final String QOM = "QOM";

    /**
     * Methods gets the IDs of the given prefix type from the map.
     *
     * @param valueMap
     *            - A map reference, from where the prefix Ids to be fetched.
     * @param prefix
     *            - A prefix string.
     * @return A set of prefix Ids, present in the given map.
     */
    public static Set<String> getPrefixIds(Map<String, String> valueMap, String prefix) {
        // Ids are kept sorted by ComparatorUtility, and ids that compare equal are stored only
        // once.
        Set<String> prefixIdSet = new TreeSet<String>(new Comparator<String>() {
            @Override
            public int compare(String attrDef1, String attrDef2) {
                return ComparatorUtility.compare(attrDef1, attrDef2);
            }
        });

        Iterator<String> iterator = valueMap.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            // Despite the parameter name, this matches keys that end with the given text. Keys
            // whose value is null or blank are skipped.
            if(key.endsWith(prefix)) {
                String value = valueMap.get(key);
                if(value != null && !value.trim().isEmpty()) {
                    String prefixId = getPrefixId(key, prefix);
                    prefixIdSet.add(prefixId);
                }
            }
        }
        return prefixIdSet;
    }

    /**
     * Methods extracts the given prefixId type from the given key.
     *
     * @param key
     *            - A string containing prefixId type.
     * @param prefixId
     *            - A prefixId type.
     * @return A string containing prefixId.
     *
     */
    public static String getPrefixId(String key, String prefixId) {
        // The key must contain prefixId, and the id is everything before its first occurrence. For
        // example, key "12REQUIRED" with prefixId "REQUIRED" gives "12".
        return key.substring(0, key.indexOf(prefixId));
    }

}
