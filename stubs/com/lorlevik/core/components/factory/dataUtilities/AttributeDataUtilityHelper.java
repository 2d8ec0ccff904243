// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.factory.dataUtilities;

import com.lorlevik.core.components.descriptor.ComponentDescriptor;

/** Settings of attribute columns. */
public class AttributeDataUtilityHelper {

    protected AttributeDataUtilityHelper() {
    }

    /** Names the object (a key) whose attributes the column shows. */
    public static void setTargetObjectKey(ComponentDescriptor descriptor, String key) {
        descriptor.setProperty("targetObject", key);
    }
}
