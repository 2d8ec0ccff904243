/*
 * Drives a SortableTable through synthetic header clicks on the Swing event thread and checks the
 * row order and selection it shows. A DefaultTableModel is wrapped in a SortTableModel, and the
 * sorter's header mouse listener is attached to the table, so a click on the header reaches the
 * sorter. The checks read cells through the table itself, so they see the order the table presents
 * rather than the model's.
 */
package com.lorlevik.ddl.util.ui.table;

import static com.lorlevik.ddl.util.ui.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class SortableTableTest {

    /**
     * Collects column 0 of each row from top to bottom, giving the presented order as one list to
     * compare.
     */
    private static List<Object> names(SortableTable table) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, 0));
        }
        return values;
    }

    /**
     * Builds one MOUSE_CLICKED event at the centre of the column's header rectangle and dispatches
     * it straight to the header, so no real mouse or focus is involved; the modifiers argument
     * carries the Shift mask when the test wants a descending sort.
     */
    private static void clickHeader(SortableTable table, int column, int modifiers) {
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), modifiers, r.x + r.width / 2, r.height / 2, 1, false));
    }

    @Test
    void clickingAColumnHeaderSortsTheRows() throws Exception {
        DefaultTableModel data = new DefaultTableModel(
                new Object[][] { { "pear", 3 }, { "Apple", 10 }, { "fig", 2 } },
                new Object[] { "Name", "Qty" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Declaring Qty as Integer gives numeric order, fig (2), pear (3), Apple (10),
                // where text order would put "10" before "2" and "3".
                return column == 1 ? Integer.class : String.class;
            }
        };
        SortTableModel sorter = new SortTableModel(data, Locale.ENGLISH);
        JFrame frame = new JFrame("Sort");
        SortableTable table = onEdt(() -> {
            SortableTable t = new SortableTable(sorter);
            sorter.addMouseListenerToHeaderInTable(t);
            t.getTableHeader().setDefaultRenderer(new SortTableHeaderRenderer());
            frame.add(new JScrollPane(t));
            frame.pack();
            frame.setVisible(true);
            // Selecting pear before any sort lets the checks below see whether the selection
            // follows the row to its new index.
            t.setRowSelectionInterval(0, 0); // pear
            return t;
        });
        try {
            onEdt(() -> {
                // Sorting by Qty moves pear from row 0 to row 1, and the selection is expected to
                // move with it.
                clickHeader(table, 1, 0);
                assertEquals(List.of("fig", "pear", "Apple"), names(table));
                assertEquals(1, table.getSelectedRow()); // pear stays selected

                clickHeader(table, 0, InputEvent.SHIFT_DOWN_MASK); // descending
                assertEquals(List.of("pear", "fig", "Apple"), names(table));

                // Adding a row to the underlying model drops the sort: the expected list is the
                // model's own order with kiwi appended.
                data.addRow(new Object[] { "kiwi", 1 }); // a change restores the model order
                assertEquals(List.of("pear", "Apple", "fig", "kiwi"), names(table));
                return null;
            });
        } finally {
            // Disposing in finally releases the window even when an assertion inside the
            // event-thread block fails.
            frame.dispose();
        }
    }
}
