package com.lorlevik.ddl.util.ui.table;

import com.lorlevik.ddl.util.CompareEverything;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * <p>
 * SortTableModel is a table model that wraps another table model to sort the wrapped
 * table model. SortTableModel extends {@link TableModelWrapper}.<br>
 * </p>
 * 
 * <p>
 * 
 * Usage Example:<br>
 * 
 * <code>
 * TableModel model = new DefaultTableModel();<br>
 * ...<br>
 * SortTableModel sorter = new SortTableModel(model,
 *                                            Locale.getDefault());<br>
 * JTable tableView = new JTable(sorter);<br>
 * sorter.addMouseListenerToHeaderInTable(tableView);
 * </code>
 * </p>
 **/
public class SortTableModel extends TableModelWrapper {
    private int sortColumn;
	private Locale mLocale;
    private Row rows[];
    private boolean ascending = true;

    public SortTableModel(TableModel model, Locale locale) {
		setLocale(locale);
        setModel(model);
    }

    public SortTableModel(TableModel model) {
        // The cast selects the two-argument constructor; null falls back to the default locale.
        this(model, (Locale)null);
    }

    /**
     * @param model the underlying TableModel
     */
    @Override
    public void setModel(TableModel model) {
        super.setModel(model);
        reset();
    }
	
	/**
	 * @param locale The Locale to use for comparing strings, or null
	 * to use the system locale.
	 */
	public void setLocale(Locale locale) {
		mLocale = locale != null ? locale : Locale.getDefault();
	}
	
	public Locale getLocale() {
		return mLocale;
	}

    /**
     * Sorts the model.
     */
    public void sort(int column) {
        checkModel();
        sortColumn = column;
        // Only the row mapping is reordered; the wrapped model's data stays in place. sortColumn
        // must be set first because Row.compareTo reads it.
        Arrays.sort(rows);
        // Generate and send an event notifying that the table changed
        super.tableChanged(new TableModelEvent(this));
    }

    /**
     * Adds a mouse listener to the header to handle mouse click
     * for sorting the table.
     * 
     * @param tableView the table that needs handling of mouse
     *                  clicks for sorting.
     */
    public void addMouseListenerToHeaderInTable(final JTable tableView) {
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    TableColumnModel columnModel = tableView
                            .getColumnModel();
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = tableView
                            .convertColumnIndexToModel(viewColumn);
                    
                    // Double clicks are ignored, and a click past the last column gives -1.
                    if (e.getClickCount() == 1 && column != -1) {
                        // Shift-click sorts in descending order
                        int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                        // A plain click always sorts ascending; repeated clicks do not toggle the
                        // order.
                        SortTableModel.this.ascending = (shiftPressed == 0);
                        
                        // The positions of the rows are changing, so in order to
                        // keep the same row selected afterwards, we must first find
                        // out which row is selected now.
                        if (tableView.isEditing())
                            tableView.getCellEditor().stopCellEditing();
                        int row = tableView.getSelectedRow();
                        // The selection is a view row, so it is turned into a model row before the
                        // mapping changes.
                        int modelRow = row >= 0 ? SortTableModel.this.rows[row].index : -1;
                        
                        sort(column);
                        
                        // Reselect the previously selected row at its new position.
                        if (modelRow >= 0) {
                            // Linear search for the new view position, e.g. model row 4 may move
                            // from view row 0 to view row 7.
                            for (int i = 0; i < SortTableModel.this.rows.length; i++) {
                                if (SortTableModel.this.rows[i].index == modelRow) {
                                    tableView.setRowSelectionInterval(i, i);
                                    break;
                                }
                            }
                        }
                    }
                }
            };
        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

    @Override
    public Object getValueAt(int row, int column) {
        checkModel();
        return model.getValueAt(rows[row].index, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(rows[row].index, column);
    }

    @Override
    public void setValueAt(
        Object value, 
        int      row, 
        int      column
    ) {
        checkModel();
        model.setValueAt(value, rows[row].index, column);
    }

    private void reset() {
        // Identity order: view row i shows model row i until the next sort.
        rows = new Row[getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Row();
            rows[i].index = i;
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Any change in the wrapped model drops the current sort and restores model order.
        reset();
        super.tableChanged(e);  // send notification to listeners of this class
    }

    public void checkModel() {
        // Only prints a warning; the row mapping is not rebuilt here.
        if (rows.length != getRowCount()) {
            System.err.println(
                    "Sorter not informed of a change in model."
            );
        }
    }

    /**
     * Maps one view row to a model row. Each comparison reads both values from the wrapped model,
     * using the current sortColumn, locale and direction.
     */
    private class Row implements Comparable {
        public int index;

        @Override
        public int compareTo(Object o) {
            Row row = (Row)o;
            Object att1 = model.getValueAt(index, sortColumn);
            Object att2 = model.getValueAt(row.index, sortColumn);
            Class columnClass = model.getColumnClass(sortColumn);
			int c = CompareEverything.compare(att1, att2, mLocale, columnClass);
            return (ascending ? c : -c);
        }
    }
}
