package com.lorlevik.ddl.util.ui;

import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JComponent;

/** A Selector selects one or more objects from an object tree. */
public interface Selector
{
	/** The title property is a String reflecting some meaningfull short description of the tree viewed. */
	public static final String TITLE = "Selector.title";
	/**
     * The selection property is a List of the objects which are selected in the selector.
     * Should be a read-only property managed by the selector.
     */
	public static final String SELECTION = "Selector.selection";
	/**
     * The selectionAction property is told by the Selector over property change event in case of
     * special actions done on the selection.
     * Should be a read-only property managed by the selector.
     */
	public static final String SELECTION_ACTION = "Selector.selectionAction";

	/**
     * @return a String reflecting some meaningfull short description of the tree viewed.
     */
	public String getTitle();
	
	/**
	 * @return the component used to select objects.
	 */
	public JComponent getSelectorComponent();

	/**
	 * Add a PropertyChangeListener.
     */
	public void addPropertyChangeListener( PropertyChangeListener listener );

    /**
     * Remove a PropertyChangeListener.
     */
    public void removePropertyChangeListener( PropertyChangeListener listener );

    /**
     * @return true if no objects are selected in this Selector at the time this methods is called.
     * @see #takeSelected
     * @see #takeAll
     */
    public boolean isSelectionEmpty();

	/**
	 * @return an enumeration of the selected objects. May not be null or include null values.
	 * The returned objects should be removed from the internal tree model.
	 * The client retrieving the objects is responsive to process the retrieved objects in an appropriate way. 
	 * @see #isSelectionEmpty
	 * @see #takeAll
	 */
	public Enumeration takeSelected();

    /**
     * @return an enumeration of all objects. May not be null or include null values.
     * The returned objects should be removed from the internal tree model.
     * The client retrieving the objects is responsive to process the retrieved objects in an appropriate way. 
     * @see #isSelectionEmpty
     * @see #takeSelected
     */
    public Enumeration takeAll();
    
    /**
     * Puts objects back into the internal tree model.
     */
    public void put( Enumeration objects );
    
    /**
     * @return the content of the tree view
     */
    public Enumeration getContent();
}
