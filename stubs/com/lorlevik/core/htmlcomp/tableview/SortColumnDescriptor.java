// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.io.Serializable;

/** How a view sorts by one column: ASCENDING or DESCENDING. */
public class SortColumnDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnId;
    private String order;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return columnId + " " + order;
    }
}
