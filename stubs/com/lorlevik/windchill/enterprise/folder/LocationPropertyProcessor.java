// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.folder;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;

/** Reads the folder a wizard's user selected. */
public class LocationPropertyProcessor {

    protected LocationPropertyProcessor() {
    }

    /** The {@code folder.id} field (a folder's &lt;class&gt;:&lt;id&gt;, an OR: prefix removed). */
    public static String getSelectedFolderOid(NmCommandBean commandBean) {
        String value = commandBean.getTextParameter("folder.id");
        return value != null && value.startsWith("OR:") ? value.substring(3) : value;
    }
}
