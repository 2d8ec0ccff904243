// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.util;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.netmarkets.model.NmOid;

/** The small information popups of objects. */
public class MiniInfoHelper {

    protected MiniInfoHelper() {
    }

    /** Whether a popup is offered for the object: for every stored object. */
    public static boolean isEnabled(ModelContext context, NmOid oid) {
        return oid != null && oid.getWtRef() != null;
    }
}
