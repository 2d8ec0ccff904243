// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.components;

import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.mvc.util.ResourceBundleClientMessageSource;

/** A configurable table with no views or extra columns of its own, to be extended. */
public class JCAConfigurableTable implements ConfigurableTable {

    /** The key under which a view name is localized: {@code <resource>.<key>}. */
    public static String viewResourceEntryKey(String resource, String key) {
        return resource + "." + key;
    }

    protected String getViewResourceEntryKey(String resource, String key) {
        return viewResourceEntryKey(resource, key);
    }

    protected ClientMessageSource getMessageSource(String resource) {
        return new ResourceBundleClientMessageSource(resource);
    }
}
