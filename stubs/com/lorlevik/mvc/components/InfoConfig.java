// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of an information page. */
public interface InfoConfig extends ComponentConfig {

    void setNavBarName(String navBarName);

    void setTabSet(String tabSet);

    void setActionListName(String actionListName);

    void setShowVisualization(boolean showVisualization);
}
