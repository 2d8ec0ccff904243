// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** A view of a table: its name, columns, filters and sort order. */
public class TableViewDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String tableID;
    private String description;
    private boolean defaultView;
    private Vector columns = new Vector();
    private Vector criteria = new Vector();
    private List sortOrder = new ArrayList();

    public static TableViewDescriptor newTableViewDescriptor() {
        return new TableViewDescriptor();
    }

    public static TableViewDescriptor newTableViewDescriptor(String name, String tableID, boolean systemView,
            boolean shared, List columns, List criteria, boolean defaultView, String description) throws WTException {
        TableViewDescriptor d = new TableViewDescriptor();
        d.name = name;
        d.tableID = tableID;
        d.columns = columns == null ? new Vector() : new Vector(columns);
        d.criteria = criteria == null ? new Vector() : new Vector(criteria);
        d.defaultView = defaultView;
        d.description = description;
        return d;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTableID(String tableID) {
        this.tableID = tableID;
    }

    public void setAsDefaultView(boolean defaultView) {
        this.defaultView = defaultView;
    }

    public void setTableColumnDefinition(Vector columns) {
        this.columns = columns;
    }

    public Vector getTableColumnDefinition() {
        return columns;
    }

    public void setTableViewCriterion(Vector criteria) {
        this.criteria = criteria;
    }

    public void setColumnSortOrder(List sortOrder) throws WTPropertyVetoException {
        this.sortOrder = sortOrder;
    }

    @Override
    public String toString() {
        return name + " " + columns + (criteria.isEmpty() ? "" : " where " + criteria)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " by " + sortOrder);
    }
}
