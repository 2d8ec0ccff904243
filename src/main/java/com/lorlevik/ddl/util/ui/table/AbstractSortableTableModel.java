package com.lorlevik.ddl.util.ui.table;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

/**
 * This TableModel is an implementation of SortableTableModel and extends
 * AbstractTableModel. It allows for storage of information about the sorted
 * state of the table (which column is sorted and the sort order).<br>
 * <br>
 * Subclasses must implement the sortByColumn() method. They should look at
 * the values of getSortedColumn() and isSortedAscending().<br>
 */
public abstract class AbstractSortableTableModel extends AbstractTableModel
implements SortableTableModel, Serializable {
    /**
     * -1 means nothing is sorted yet.
     */
    private int sortedColumn = -1; // within the model!
    private boolean sortedAscending;
    
    @Override
    public int getSortedColumn() {
        return sortedColumn;
    }
    
    @Override
    public boolean isSortedAscending() {
        return sortedAscending;
    }
    
    @Override
    public void sortByColumn(int sortedColumn) {
        // A new column sorts ascending; clicking the current column flips the order. E.g. column 2
        // ascending, then column 2 again gives descending, then ascending again.
        sortByColumn(sortedColumn, sortedColumn != getSortedColumn()
                || !isSortedAscending());
    }
    
    @Override
    public void sortByColumn(int sortedColumn, boolean sortedAscending) {
        this.sortedColumn = sortedColumn;
        this.sortedAscending = sortedAscending;
        // The state is stored first because the subclass's sortByColumn() reads it.
        sortByColumn();
    }
}
