package com.lorlevik.ddl.util.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

/**
 * Abstract base class for all <code>Selector</code> implementations.
 */
public
abstract
class AbstractSelector
	implements Selector
{
	private PropertyChangeSupport mPropChangeSupport;
	private String mTitle;
	private ImageLoader mImgLoader;
	private JComponent mSelComp;
	
	public AbstractSelector()
	{
		this(null, null);
	}
	
	public AbstractSelector(String title)
	{
		this(title, null);
	}
	
	public AbstractSelector(ImageLoader imageLoader)
	{
		this(null, imageLoader);
	}
	
	public AbstractSelector(String dialogTitle, ImageLoader imageLoader)
	{
		mTitle = dialogTitle;
		mImgLoader = imageLoader;
		
		// Listeners see this selector as the event source. The support is created here, so
		// setTitle and listener registration work right after construction.
		mPropChangeSupport = new PropertyChangeSupport(this);
	}
	
	/**
	 * Sets the title of the dialog presented to the user when the selection
	 * is being made.
	 */
	public void setTitle(String title)
	{
		String oldVal = mTitle;
		mTitle = title;
		// PropertyChangeSupport sends no event when the old and new titles are equal or both null.
		firePropertyChange("Selector.title", oldVal, mTitle);
	}
	
	/**
	 * Gets the title of the dialog presented to the user when the selection
	 * is being made.
	 */
	public String getTitle()
	{
		return mTitle;
	}
	
	protected void setImageLoader(ImageLoader imageLoader)
	{
		mImgLoader = imageLoader;
	}
	
	protected ImageLoader getImageLoader()
	{
		return mImgLoader;
	}
	
	/**
	 * @see Selector#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mPropChangeSupport.addPropertyChangeListener(listener);	
	}
	
	/**
	 * Any caller can fire events under any property name to this selector's listeners.
	 */
	public void firePropertyChange(String property, Object oldVal, Object newVal)
	{
		mPropChangeSupport.firePropertyChange(property, oldVal, newVal);
	}
	
	/**
	 * @see Selector#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mPropChangeSupport.removePropertyChangeListener(listener);	
	}
	
	/**
	 * @see Selector#getSelectorComponent()
	 */
	public JComponent getSelectorComponent()
	{
		// The component is built on the first call, and the same instance is returned afterwards.
		// Subclasses therefore build their user interface only in createSelectorComponent.
		if (mSelComp == null)
			mSelComp = createSelectorComponent();
		return mSelComp;
	}
	
	/**
	 * Creates the component which is used to implement
	 * the <code>Selector</code> user interface.
	 */
	protected abstract JComponent createSelectorComponent();
}
