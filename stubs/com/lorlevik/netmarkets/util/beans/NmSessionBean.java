// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.beans;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** What the UI keeps for the session: stored values and the expanded tree nodes per table. */
public class NmSessionBean {

    private final HashMap<String, Object> storage = new HashMap<>();
    private final Map<String, Set<String>> expanded = new HashMap<>();

    public HashMap<String, Object> getStorage() {
        return storage;
    }

    public void addExpandedNode(NmCommandBean commandBean, String tableId, String oid) {
        expanded.computeIfAbsent(tableId, k -> new HashSet<>()).add(oid);
    }
}
