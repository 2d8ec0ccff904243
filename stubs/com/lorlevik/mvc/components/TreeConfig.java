// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of a tree table. */
public interface TreeConfig extends TableConfig {

    void setNodeColumn(String nodeColumn);

    void setExpansionLevel(String expansionLevel);
}
