package com.lorlevik.ddl.util.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Responds to clicks in the header of a table. The objective here
 * is to keep the SortableTable from knowing all of the details
 * of the data it is displaying. The model knows the details and
 * so that work is pushed off to the mouse listener.
 * 
 * Ignores the modifiers of the click.
 */
public class SortableTableMouseListener extends MouseAdapter implements Serializable {
    @Override
    public void mouseClicked(MouseEvent e) {
        Object source = e.getSource();
        // The table is taken from the event source, so one instance can serve any table header.
        if (!(source instanceof JTableHeader))
            return;

        // get the table
        JTableHeader header = (JTableHeader)source;
        JTable table = header.getTable();

        // get the column index from the mouse coordinates
        TableColumnModel columnModel = table.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = table.convertColumnIndexToModel(viewColumn);

        // Only single clicks on a column sort; a click past the last column gives -1.
        if (e.getClickCount() != 1 || column == -1 )
            return;

        // stop editing to make the sort work
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
            
        // The direction comes from the model's own rule, since click modifiers are ignored here.
        TableModel model = table.getModel();
        if (model instanceof SortableTableModel) {
        	((SortableTableModel)model).sortByColumn(column);
        }
    }
}
