/*
 * Renders each header cell as a new centered label holding the column name and an arrow icon: up
 * or down on the sorted column, a neutral icon elsewhere. The sort state lives in this renderer
 * and is changed only by setSortedColumn, so callers must update it after each sort.
 */
package com.lorlevik.ddl.util.ui.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * SortTableHeaderRenderer displays a {@link BevelArrowIcon}
 * in the column titles of its columns to show the sorted column
 * and the ascending/descending order of this column.<br>
 * 
 * <br>
 * 
 * The sorted column and order are set with
 * {@link #setSortedColumn(int, boolean)}.
 */
public class SortTableHeaderRenderer implements TableCellRenderer {

    private BevelArrowIcon upIcon;
    private BevelArrowIcon downIcon;
    private BevelArrowIcon noneIcon;
    /**
     * -1 matches no model column, so every header shows noneIcon until setSortedColumn is called.
     */
    private int sortedColumn = -1;
    private boolean isUp = false;
    
    public SortTableHeaderRenderer() {
        super();
        
        upIcon = new BevelArrowIcon(0, false, true);
        downIcon = new BevelArrowIcon(1, false, true);
        noneIcon = new BevelArrowIcon(-1, false, true);
    }
    
    /**
     * column is a model index, so the arrow follows the column when the user moves columns.
     */
    public void setSortedColumn(int column, boolean isUp) {
        this.sortedColumn = column;
        this.isUp = isUp;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
            
            JLabel renderer = new JLabel();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setHorizontalTextPosition(SwingConstants.LEFT);

            renderer.setText(table.getColumnName(column));
            // Example: model column 2 shown at view position 0 with sortedColumn 2 gives view
            // column 0 the arrow.
            renderer.setIcon(table.convertColumnIndexToModel(column)==sortedColumn ?
                              (isUp ? upIcon : downIcon) : noneIcon);
            renderer.setBorder(BorderFactory.createCompoundBorder(
                             BorderFactory.createEmptyBorder(0, 0, 0, 0),
                             BorderFactory.createRaisedBevelBorder()));
            
            return renderer;
    }
}
