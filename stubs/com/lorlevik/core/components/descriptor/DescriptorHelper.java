// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import com.lorlevik.core.components.factory.DefaultComponentDescriptor;

/** Descriptors by component id. */
public class DescriptorHelper {

    protected DescriptorHelper() {
    }

    public static ComponentDescriptor getDescriptor(String id) {
        return new DefaultComponentDescriptor(id);
    }
}
