// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

import java.util.List;

import com.lorlevik.core.ui.resources.ComponentMode;

/** The configuration of a component (table, column, panel, ...): id, label, mode, view and children. */
public interface ComponentConfig {

    String getId();

    void setId(String id);

    String getLabel();

    void setLabel(String label);

    void setType(String type);

    void setView(String view);

    void setHelpContext(String helpContext);

    ComponentMode getComponentMode();

    void setComponentMode(ComponentMode mode);

    void addComponent(ComponentConfig component);

    List<ComponentConfig> getComponents();
}
