// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import com.lorlevik.core.ui.resources.ComponentType;

/** The configuration of a table. */
public interface TableConfig extends ComponentConfig {

    void setActionModel(String actionModel);

    void setConfigurable(boolean configurable);

    void setSelectable(boolean selectable);

    void setSingleSelect(boolean singleSelect);

    void setShowCount(boolean showCount);

    void setShowCustomViewLink(boolean showCustomViewLink);

    void setTargetObject(String targetObject);

    void setTypes(String[] types);

    void setComponentType(ComponentType componentType);

    void setFindInTableMode(FindInTableMode mode);
}
