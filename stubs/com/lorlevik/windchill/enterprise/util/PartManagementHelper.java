// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.util;

import java.util.Map;

/** Helpers of part pages. */
public class PartManagementHelper {

    protected PartManagementHelper() {
    }

    /** The value of the first key that ends with the name (form keys carry prefixes). */
    public static String getKeyValueFromMap(Map<String, String> map, String name) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey().endsWith(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
