package com.lorlevik.ddl.util.ui.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders the header of a SortableTable with an up arrow, down arrow,
 * or no arrow.
 *
 * @see SortableTable
 * @see SortableTableModel
 * @see SortableTableMouseListener
 */
public class SortableTableHeaderRenderer implements TableCellRenderer {

	private BevelArrowIcon upIcon = new BevelArrowIcon(0, false, true);
	private BevelArrowIcon downIcon = new BevelArrowIcon(1, false, true);
	private BevelArrowIcon noneIcon = new BevelArrowIcon(-1, false, true);
	
	/**
	 * One border instance is shared by all header labels.
	 */
	private Border emptyBevelBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(0, 0, 0, 0),
		BorderFactory.createRaisedBevelBorder());
	
	/**
	 * Render the header of a column with an appropriate arrow icon and text.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus,
												   int row, int column) {
		int sortedColumn = -1; // Model index 
		boolean sortedAscending = true;
		
		TableModel model = table.getModel();	
		// Other models keep -1, which matches no model column, so every header shows the plain
		// icon.
		if (model instanceof SortableTableModel) {
			SortableTableModel sortModel = (SortableTableModel)model;
			sortedColumn = sortModel.getSortedColumn();
			sortedAscending = sortModel.isSortedAscending();
		}
		
		JLabel renderer = new JLabel();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setHorizontalTextPosition(SwingConstants.LEFT);

		renderer.setText(table.getColumnName(column));
		// Model indexes are compared, so the arrow follows the sorted column when columns are
		// reordered.
		renderer.setIcon(table.convertColumnIndexToModel(column) == sortedColumn
			? (sortedAscending ? upIcon : downIcon)
			: noneIcon);
		renderer.setBorder(emptyBevelBorder);
		return renderer;
	}
}
