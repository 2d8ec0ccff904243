// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.descriptor;

import com.lorlevik.core.ui.resources.ComponentMode;

/** Describes a component (a table, a column, ...): its id, mode and properties. */
public interface ComponentDescriptor {

    String getId();

    ComponentMode getMode();

    void setMode(ComponentMode mode);

    Object getProperty(String name);

    void setProperty(String name, Object value);
}
