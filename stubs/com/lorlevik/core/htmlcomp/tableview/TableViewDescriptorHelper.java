// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The view each table shows (none chosen in this host until one is set). */
public class TableViewDescriptorHelper {

    private static final Map<String, TableViewDescriptor> ACTIVE = new HashMap<>();

    protected TableViewDescriptorHelper() {
    }

    public static synchronized TableViewDescriptor getCurrentActiveView(String tableId, Locale locale) {
        return ACTIVE.get(tableId);
    }

    public static synchronized void setCurrentActiveView(String tableId, TableViewDescriptor view) {
        ACTIVE.put(tableId, view);
    }
}
