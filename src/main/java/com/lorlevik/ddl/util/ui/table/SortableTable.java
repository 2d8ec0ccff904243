package com.lorlevik.ddl.util.ui.table;

import java.awt.Container;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * The SortableTable class is a convenience extension of the JTable class
 * to provide simple means for handling/showing sorted tables.  Use this in
 * conjunction with the SortableTableModel.
 *
 * @see SortableTableModel
 */
public class SortableTable extends JTable implements Serializable {
	private SortableTableHeaderRenderer sortableRenderer;
	private SortableTableMouseListener	sortableListener;
	
	/**
	 * Created on first use, since JTable's constructor can call setModel before this object's
	 * fields are set.
	 */
	protected SortableTableHeaderRenderer getSortableRenderer() {
		if (sortableRenderer == null) {
			sortableRenderer = new SortableTableHeaderRenderer();
		}
		return sortableRenderer;
	}

	protected SortableTableMouseListener getSortableListener() {
		if (sortableListener == null) {
			sortableListener = new SortableTableMouseListener();
		}
		return sortableListener;
	}
	
    /**
     * Default constructor.  This will create a table with a default model.
     */
    public SortableTable() {
        super();
    }
    
    /**
     * Constructor that accepts a specific table model.
     *
     * @param dataModel the data of the table
     */
    public SortableTable(TableModel dataModel) {
        this();
        setModel(dataModel);
    }    
    
    /**
     * Replaces the current model with dataModel.  If dataModel is a SortableTableModel,
     * this will also set up for sorting.
     *
     * @param dataModel A TableModel of data to show.
     */
    @Override
    public void setModel(TableModel dataModel) {
        // The outgoing model is checked before super.setModel replaces it, so the shared listener
        // is removed before it may be added again; a listener added twice would receive every
        // click twice.
        JTableHeader tableHeader = getTableHeader();
        if (getModel() instanceof SortableTableModel) {
        	tableHeader.removeMouseListener(getSortableListener());
        }
        
        super.setModel(dataModel);
        
        if (dataModel instanceof SortableTableModel) {
        	tableHeader.addMouseListener(getSortableListener());
        	tableHeader.setDefaultRenderer(getSortableRenderer());
        }
    }
    
    /**
     * Returns true if this component should be made just wide enough to fit 
     * the viewport - presumably it's in a scroll pane. Otherwise returns false. 
     * The value of the autoResizeMode property determines this setting. 
     * Implements the Scrollable interface.
     * 
     * With auto resizing off, the table tracks the viewport width only while
     * the viewport is wider than the table's preferred width.
     */
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // With auto resize off, the table stretches to fill a wider viewport but scrolls
        // horizontally in a narrower one.
        if (autoResizeMode == JTable.AUTO_RESIZE_OFF) {
            Container parent = getParent();
            if (parent instanceof JViewport) {
                return (((JViewport)parent).getSize().getWidth() > 
            		getPreferredSize().getWidth());
            }
        }
        // Outside a viewport, or with auto resize on, JTable's own rule applies.
        return super.getScrollableTracksViewportWidth();
    }
}
