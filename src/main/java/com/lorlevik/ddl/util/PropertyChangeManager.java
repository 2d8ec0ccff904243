package com.lorlevik.ddl.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;

/**
 * Helper class for JavaBean properties, which fire property change events. This
 * implementation adds a second degree of indirection to distribute events only to
 * a specific set of subject objects. Listeners are kept in one single table and a
 * unique object handle is used to address a group/set of listeners. So events are
 * sent to all listeners registered for this subject. This model certainly helps
 * distributing events only to a bunch of listeners who are interested in this
 * single subject object and avoids that properties for other objects mixed in the
 * same event stream.
 */
public class PropertyChangeManager {

    /**
     * Keyed by subject through equals() and hashCode(), so equal subjects share one listener set.
     * Hashtable rejects a null subject with NullPointerException.
     */
    protected Hashtable<Object, EventListenerList> subjects=
    	new Hashtable<Object, EventListenerList>();

    public
    PropertyChangeManager() {}

	/**
	 * Registers a listener for one subject. The same listener object may be added more
	 * than once, and will be called as many times as it is added. If <code>listener
	 * </code> is null, no exception is thrown and no listener is added.
	 * @param subject Subject object, which holds the property that is listened at.
	 * @param listener The PropertyChangeListener to be added
	 */
	public void
	addPropertyChangeListener (Object subject, PropertyChangeListener listener) {
		// The list for a subject is created on its first registration.
		EventListenerList handlers= subjects.get(subject);
		if (handlers == null) {
			handlers= new EventListenerList();
			subjects.put(subject, handlers);
		}
		handlers.add(PropertyChangeListener.class, listener);
	}

	/**
	 * Remove a listener for one subject. If there are no more listeners attached, the
	 * <code>subject</code> is removed from internal events table.
	 * @param subject Subject object, which holds the property that is unlistened from.
	 * @param listener The PropertyChangeListener to be removed
	 */
	public void
	removePropertyChangeListener (Object subject, PropertyChangeListener listener) {
		EventListenerList handlers= subjects.get(subject);
		if (handlers != null) {
			handlers.remove(PropertyChangeListener.class, listener);
			// Dropping empty entries keeps subjects without listeners out of the table, so it does
			// not hold on to them.
			if (handlers.getListenerCount(PropertyChangeListener.class) == 0)
				subjects.remove(subject);
		}
	}

	/**
	 * Return number of listeners for property of <code>subject</code>.
	 * @param subject Subject object, which holds the property of interest.
	 * @return Number of currently attached listeners.
	 */
	public int
	getListenerCount (Object subject) {
		EventListenerList handlers= subjects.get(subject);
		return handlers != null
			? handlers.getListenerCount(PropertyChangeListener.class) : 0;
	} // getListenerCount ()

    /**
     * Reports object field value changes to interested JavaBeans. This method will
	 * send a <code>PropertyChangeEvent</code> to all the
	 * <code>PropertyChangeListeners</code> registered for the subject object.
	 * @param subject Subject object, which holds the property that was changed
     * @param propName The programmatic name of the property that was changed
     * @param oldObj The old property value
     * @param newObj The new property value
     */
	public void
	firePropertyChange (Object subject, String propName, Object oldObj, Object newObj) {
		EventListenerList handlers= subjects.get(subject);
		if (handlers == null)
			return;
		Object[] handlers2notify= handlers.getListenerList();
		// An empty EventListenerList yields an empty array, and with fewer than two slots there is
		// no (class, listener) pair to notify.
		if (handlers2notify.length < 2)
			return;
		// One event object, with the subject as source, is shared by all listeners.
		PropertyChangeEvent event= new PropertyChangeEvent(subject, propName,
													   oldObj, newObj);
		// the listener list holds pairs of (class, listener)
		for (int count= handlers2notify.length - 2; count >= 0; count -= 2) {
			// Walks the pairs from the end, so listeners added later are called first.
			if (handlers2notify[ count ] == PropertyChangeListener.class)
				((PropertyChangeListener)handlers2notify[ count + 1 ]).propertyChange(event);
		}
	} // firePropertyChange ()

} // class PropertyChangeManager
