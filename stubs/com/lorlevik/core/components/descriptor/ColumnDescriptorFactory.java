// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import com.lorlevik.core.components.factory.DefaultComponentDescriptor;

/** Makes column descriptors from a component's descriptor. */
public class ColumnDescriptorFactory {

    private static final ColumnDescriptorFactory INSTANCE = new ColumnDescriptorFactory();

    public static ColumnDescriptorFactory getInstance() {
        return INSTANCE;
    }

    public ColumnDescriptor newDefaultColumn(ComponentDescriptor descriptor) {
        return new DefaultComponentDescriptor(descriptor);
    }

    /** A narrow column showing an icon, without a header label. */
    public ColumnDescriptor newIconColumn(ComponentDescriptor descriptor) {
        ColumnDescriptor column = new DefaultComponentDescriptor(descriptor);
        column.setWidth(20);
        column.setDisplayHeaderLabel(false);
        return column;
    }
}
