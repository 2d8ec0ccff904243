// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import com.lorlevik.core.ui.resources.ComponentType;

/** The configuration of a table of one object's attributes. */
public interface AttributesTableConfig extends ComponentConfig {

    void setComponentType(ComponentType componentType);
}
