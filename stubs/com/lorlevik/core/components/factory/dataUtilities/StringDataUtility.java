// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ModelContext;

/** Renders text attributes. */
public class StringDataUtility extends DefaultDataUtility {

    /** The column's {@code maxLength} property; 0 (no limit) when it has none. */
    public static int getMaxStringLength(ModelContext context) {
        Object max = context == null || context.getDescriptor() == null ? null : context.getDescriptor().getProperty("maxLength");
        return max == null ? 0 : Integer.parseInt(max.toString());
    }
}
