package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Keymap;

/**
 * JTable with patched keyboard-mappings as in JTextField.
 */
public class PatchedTable extends JTable
{
	/**
 	 * @see JTable()
 	 */
	public PatchedTable()
	{
		super();
	}

	/**
 	 * @see JTable( TableModel dm )
 	 */
	public PatchedTable( TableModel dm )
	{
		super( dm );
	}

	/**
 	 * @see JTable( TableModel dm, TableColumnModel cm )
 	 */
	public PatchedTable( TableModel dm, TableColumnModel cm )
	{
		super( dm, cm );
	}

	/**
 	 * @see JTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm )
 	 */
	public PatchedTable( TableModel dm, TableColumnModel cm, ListSelectionModel sm )
	{
		super( dm, cm, sm );
	}

	/**
 	 * @see JTable( int numRows, int numColumns )
 	 */
	public PatchedTable( int numRows, int numColumns )
	{
		super( numRows, numColumns );
	}

	/**
 	 * @see JTable( final Vector rowData, final Vector columnNames )
 	 */
	public PatchedTable( final Vector rowData, final Vector columnNames )
	{
		super( rowData, columnNames );
	}

	/**
 	 * @see JTable( final Object[][] rowData, final Object[] columnNames )
 	 */
	public PatchedTable( final Object[][] rowData, final Object[] columnNames )
	{
		super( rowData, columnNames );
	}


	/**
	 * JTable's constructors call updateUI, so this runs before PatchedTable's own fields are set.
	 * It runs again on every look-and-feel change, re-adding the bindings each time.
	 */
	public void updateUI()
	{
		super.updateUI();
		patchKeyboardActions();
	}



	private void patchKeyboardActions()
	{
		// The char overloads register key-typed strokes. The char given here is what reaches the editor.
		registerKeyboardAction( 'q' );
		registerKeyboardAction( '"' );
		registerKeyboardAction( '(' );
		registerKeyboardAction( '$' );
		registerKeyboardAction( '!' );
		registerKeyboardAction( '%' );
		registerKeyboardAction( '&' );
		registerKeyboardAction( '#' );
		registerKeyboardAction( '\'' );
	}


	private void registerKeyboardAction( KeyStroke key, char ch )
	{
		registerKeyboardAction( new KeyboardAction( key, ch ), key, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
	}


	private void registerKeyboardAction( char ch )
	{
		registerKeyboardAction( KeyStroke.getKeyStroke( ch ), ch );
	}


	private class KeyboardAction implements ActionListener
	{
		KeyboardAction( KeyStroke ks, char ch )
		{
			this.ks = ks;
			this.ch = ch;
		}


		public void actionPerformed( ActionEvent e )
		{
			Component editorComp = getEditorComponent();

			// An editor that already has focus receives the keystroke itself, so forwarding it as
			// well would insert it twice.
			if( isEditing() && editorComp != null && editorComp.isVisible() )
			{
				// Check if the editor component has focus.
				KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
				Component focusComp = manager.getFocusOwner();

				if( focusComp == editorComp )
				{
					return;
				}
			}

			// If edit is not in progress, pick the anchor as the cell to edit.
			int row = getSelectionModel().getAnchorSelectionIndex();
			int col = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

			// Editing starts at the anchor cell of the row and column selections. With no anchor,
			// or when editCellAt refuses, the keystroke is dropped.
			if( row != -1 && col != -1 && !isEditing() )
			{
				// If edit was successful, change the edit component.
				if( !editCellAt( row, col ))
				{
					return;
				}
				else
				{
					editorComp = getEditorComponent();
				}
			}

			// Let the editor component handle the keystroke.
			if( isEditing() && editorComp != null && editorComp instanceof JTextField )
			{
				JTextField textfield = (JTextField)editorComp;
				Keymap map = textfield.getKeymap();
				Action action = map.getAction( ks );

				if( action == null )
				{
					action = map.getDefaultAction();
				}
				if( action != null )
				{
					ActionEvent ev = new ActionEvent( textfield, ActionEvent.ACTION_FIRST, String.valueOf( ch ) );
					action.actionPerformed( ev );
				}
			}
		}


		private KeyStroke ks;
		private char ch;
	}


    public boolean getScrollableTracksViewportWidth()
	{
		// With auto-resize off, the table stretches to fill a wider viewport and otherwise scrolls
		// horizontally.
		if( autoResizeMode == AUTO_RESIZE_OFF )
		{
			Component c = getParent();
			if( c instanceof JViewport )
			{
				return( ((JViewport)c).getSize().getWidth() > getPreferredSize().getWidth() );
			}
		}
		return super.getScrollableTracksViewportWidth();
	}
}
