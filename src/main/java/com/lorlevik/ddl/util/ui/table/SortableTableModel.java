package com.lorlevik.ddl.util.ui.table;

import javax.swing.table.TableModel;

/**
 * The interface for a model for the SortableTable.  The SortableTableModel
 * provides the table with convenience methods for maintaining the current
 * sorted state of the model.
 *
 * @see SortableTable
 */
public interface SortableTableModel extends TableModel {

	/**
	 * Returns the model index of the column that is used for sorting the table.
	 */
	public int getSortedColumn();

	/**
	 * Return true if the table should be sorted in ascending order; 
	 * otherwise, return false.
	 */
	public boolean isSortedAscending();

	/**
	 * Sort on the column index, based on current sorted state
	 */
	public void sortByColumn(int column);

	/**
	 * Sort on the column index, explicitly setting sort ascending state
	 */
	public void sortByColumn(int column, boolean isSortedAscending);

	/**
	 * Sort on the current column index and state
	 */
	public void sortByColumn();
}
