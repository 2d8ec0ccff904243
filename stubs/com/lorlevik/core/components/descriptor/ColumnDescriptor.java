// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

/** Describes a table column: its width and whether its header shows the label. */
public interface ColumnDescriptor extends ComponentDescriptor {

    void setWidth(int width);

    void setDisplayHeaderLabel(boolean displayHeaderLabel);
}
