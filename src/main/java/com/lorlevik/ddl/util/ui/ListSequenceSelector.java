package com.lorlevik.ddl.util.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/** A ListSequenceSelector builds on ListSelector to allow you to move items in a list. 
 */
public class ListSequenceSelector extends ListSelector {

	private JButton mUpBtn;   // The button that moves up
	private JButton mDownBtn; // The button that moves down

	public ListSequenceSelector(ImageLoader imageLoader) {
		this(new ListSelectorModel(), null, imageLoader);
	}

	public ListSequenceSelector(int numVisibleRows, ImageLoader imageLoader) {
		this(new ListSelectorModel(numVisibleRows), null, imageLoader);
	}

	public ListSequenceSelector(Enumeration elements, ImageLoader imageLoader) {
		this(new ListSelectorModel(elements), null, imageLoader);
	}

	public ListSequenceSelector(Enumeration elements, ListCellRenderer renderer, ImageLoader imageLoader) {
		this(new ListSelectorModel(elements), renderer, imageLoader);
	}

	protected ListSequenceSelector(ListSelectorModel model, ListCellRenderer renderer, ImageLoader imageLoader) {
		super(null, model, renderer, imageLoader);

		// Only selection changes fired by this selector re-evaluate the buttons.
		this.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getSource() == ListSequenceSelector.this && "Selector.selection".equals(evt.getPropertyName())) {
					updateButtons();
				}
			}
		});
	}

	/** @return a panel holding the JScrollPane with this instance's JList in its viewport, and the move up and move down 
	 * buttons with their listeners created accordingly.
	 */
	protected JComponent createSelectorComponent() {
		ImageIcon upArrowIcon = null, downArrowIcon = null;
		ImageLoader imageLoader = getImageLoader();
		if (imageLoader != null) {
			// With an image loader, the imageFolder, upArrowImg and downArrowImg properties must
			// all exist, since trim() is called on each.
			String imageFolder = Resources.images.getProperty("imageFolder").trim();
			upArrowIcon = imageLoader.getIcon(imageFolder+Resources.images.getProperty("upArrowImg").trim());
			downArrowIcon = imageLoader.getIcon(imageFolder+Resources.images.getProperty("downArrowImg").trim());
		}
		mUpBtn = new JButton(upArrowIcon);
		// A missing icon falls back to a text arrow, so the button is never blank.
		if (upArrowIcon == null) mUpBtn.setText("^");
		mUpBtn.setToolTipText(Resources.inst.get("moveUpBtnTip"));

		mDownBtn = new JButton(downArrowIcon);
		if (downArrowIcon == null) mDownBtn.setText("v");
		mDownBtn.setToolTipText(Resources.inst.get("moveDownBtnTip"));

		Insets margin = new Insets(2,2,2,2);
		mUpBtn.setMargin(margin);
		mDownBtn.setMargin(margin);
		mUpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { moveUp(); }
		});
		mDownBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { moveDown(); }
		});

		// Lay the up and down buttons out vertically. Let them fill the width so they'll end up the same size
		JPanel upDownPanel = new JPanel(new GridLayout(0,1,5,5));
		upDownPanel.add(mUpBtn);
		upDownPanel.add(mDownBtn);

		// The superclass must return a JScrollPane, or this cast throws ClassCastException.
		JScrollPane scrollPane = (JScrollPane) super.createSelectorComponent();

		// Lay the scroll pane and upDownPanel panels side by side
		GridBagLayout gBagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel component = new JPanel(gBagLayout);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1; gbc.weighty = 1; gbc.gridx = 0; gbc.gridy=0;
		gBagLayout.setConstraints(scrollPane, gbc);
		component.add(scrollPane);

		// gridy stays 0, so the buttons share the scroll pane's row. Weight 0 and fill NONE keep
		// them at preferred size while the list takes all extra space.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0; gbc.weighty = 0; gbc.gridx = 1; 
		gbc.insets = new Insets(3,3,3,3);
		gBagLayout.setConstraints(upDownPanel, gbc);
		component.add(upDownPanel);

		component.setBorder(BorderFactory.createEtchedBorder());

		updateButtons();
		return component;
	}

	/** @return the selected indices */
	private Vector<Integer> getSelectedIndices() {
		ListSelectionModel selModel = getSelectionModel();
		int minIndex = selModel.getMinSelectionIndex();
		int maxIndex = selModel.getMaxSelectionIndex();
		// An empty selection reports -1 for both bounds, giving capacity 0, and the i>=0 test then
		// skips the loop. Selection {2,4} scans 2..4 and yields [2, 4], ascending.
		int numIndices = (minIndex<0 || maxIndex<0) ? 0 : maxIndex-minIndex+1;
		Vector<Integer> selIndices = new Vector<Integer>(numIndices);
		for (int i=minIndex; i>=0 && i<=maxIndex; i++) 
			if (selModel.isSelectedIndex(i)) selIndices.addElement(Integer.valueOf(i));
		return selIndices;
	}

	/** Move the indexed element up or down one place in the data model
	 
	@param index Index of the element to be moved
	@param up true to move the element up, false for down
	@return The new index of the moved item
	*/
	private int move(int index, boolean up) {
		int size = getModel().getSize();
		int newIndex = index;
		// With one element or none, move(index, index) is still passed to the model.
		if (size > 1) {
			// Calculate the new index with wrap around
			newIndex = index + (up ? -1 : 1);
			// With size 5, index 4 moving down wraps to 0 and index 0 moving up wraps to 4.
			if (newIndex >= size) newIndex = 0;
			else if (newIndex < 0) newIndex = size - 1;
		}
		getModel().move(index, newIndex);
		return newIndex;
	}

	/** Move the selected element(s) up one place in the data model. If the selected element is at index 0, "move up" by 
	causing it to wrap around to the last index. If multiple elements are selected, move them all up one place, but if one 
	of them is at index 0, all of those other elements are also shifted up one place.
	Implemented through move(int,boolean). */
	protected void moveUp() {
		if (getModel().getSize() <= 0) return;
		ListSelectionModel selModel = getSelectionModel();

		// If the first element is selected, just move it up by itself
		if (selModel.isSelectedIndex(0)) {
			// The first element is selected. Move it (possibly wrap it around) and adjust the selection
			int index = move(0, true);
			// Only element 0 moves here. Other selected elements stay where they are, and the
			// selection is extended, not cleared.
			selModel.addSelectionInterval(index, index);

		} else { // Move all the selected elements up one place (each index gets smaller by 1)
			Vector selIndices = getSelectedIndices();
			selModel.clearSelection(); // Reset the selection to empty
			// Ascending order matters: {2,3} moves 2 to 1, then 3 to 2. In descending order the
			// element just placed at 2 would be moved instead.
			for (int i=0; i<selIndices.size(); i++) { // Move each selected element and adjust selection to the new positions
				int index = ((Integer) selIndices.elementAt(i)).intValue();
				index = move(index, true);
				selModel.addSelectionInterval(index, index);
			}
		}
	}

	/** Move the selected element(s) down one place in the data model. If the selected element is at the last index, "move down" by 
	causing it to wrap around to index 0. If multiple elements are selected, move them all down one place, but if one of them is at 
	the last index, all of those other elements are also shifted down one place. 
	Implemented through move(int,boolean) */
	protected void moveDown() {
		int size = getModel().getSize();
		if (size <= 0) return;
		int extent = size - 1;
		ListSelectionModel selModel = getSelectionModel();

		// Read before the selection is cleared. If set, only the last element moves (wrapping to
		// 0), and the others are re-selected at their index plus one. With size 5, {1,4} becomes
		// {2,0}.
		boolean lastElmSel = selModel.isSelectedIndex(extent); 

		// Get the indices, but move the last ones (higher indices) down first so the earlier ones don't change.
		Vector selIndices = getSelectedIndices();
		int[] newIndices = new int[ selIndices.size() ];

		// The selection is restored in a second pass, once every new index is known.
		selModel.clearSelection();
		for (int i=selIndices.size()-1; i>=0; i--) {
			int selIndex = ((Integer) selIndices.elementAt(i)).intValue();
			if (lastElmSel && selIndex<extent) newIndices[i] = selIndex+1;
			else newIndices[i] = move(selIndex, false);
		}

		for (int i=0; i<selIndices.size(); i++)
			selModel.addSelectionInterval(newIndices[i], newIndices[i]);
	}

	/** Enables or disables the up and down buttons based on whether the selection is empty or not */
	protected void updateButtons() {
		// Needs the buttons made by createSelectorComponent. Any non-empty selection enables both
		// buttons, even with one element, where a move changes nothing.
		boolean enabled = !isSelectionEmpty();
		mUpBtn.setEnabled(enabled);
		mDownBtn.setEnabled(enabled);
	}
}
