// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.io.Serializable;

import wt.util.WTPropertyVetoException;

/** A column of a table view. */
public class TableColumnDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean locked;
    private boolean hidden;

    private TableColumnDefinition(String name, boolean locked) {
        this.name = name;
        this.locked = locked;
    }

    public static TableColumnDefinition newTableColumnDefinition(String name, boolean locked) {
        return new TableColumnDefinition(name, locked);
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) throws WTPropertyVetoException {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return name + (hidden ? " (hidden)" : "");
    }
}
