// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import wt.services.ServiceFactory;
import wt.util.WTException;

/**
 * The view each table shows: the one set, else the out-of-the-box active view (else the first) of
 * the configurable table registered for the table id ({@code tableView.<table id>=<ConfigurableTable>}).
 */
public class TableViewDescriptorHelper {

    private static final Map<String, TableViewDescriptor> ACTIVE = new HashMap<>();

    protected TableViewDescriptorHelper() {
    }

    public static synchronized TableViewDescriptor getCurrentActiveView(String tableId, Locale locale) throws WTException {
        String registered = ACTIVE.containsKey(tableId) ? null : ServiceFactory.registry().getProperty("tableView." + tableId);
        if (registered != null) {
            try {
                ConfigurableTable table = (ConfigurableTable) Class.forName(registered.trim()).getDeclaredConstructor().newInstance();
                for (Object view : table.getOOTBTableViews(tableId, locale)) {
                    if (!ACTIVE.containsKey(tableId) || ((TableViewDescriptor) view).getName().equals(table.getOOTBActiveViewName())) {
                        ACTIVE.put(tableId, (TableViewDescriptor) view);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new WTException(e);
            }
        }
        return ACTIVE.get(tableId);
    }

    public static synchronized void setCurrentActiveView(String tableId, TableViewDescriptor view) {
        ACTIVE.put(tableId, view);
    }
}
