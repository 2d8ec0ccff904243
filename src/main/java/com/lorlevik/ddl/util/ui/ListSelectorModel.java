/*
 * A list model backed by a Vector. It adds an object only when no equal object is already present,
 * and sends AbstractListModel events to listeners after each change.
 */
package com.lorlevik.ddl.util.ui;

import com.lorlevik.ddl.util.UsefulMethods;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class ListSelectorModel extends AbstractListModel
{
  Vector mData;
  
  
  public ListSelectorModel()
  {
    mData = new Vector();
  }
  
  public ListSelectorModel(final int initialCapacity)
  {
    mData = new Vector(initialCapacity);
  }
  
  public ListSelectorModel(final Enumeration elements)
  {
    mData = UsefulMethods.makeVector(elements);
  }
  
  public int getSize()
  {
    return mData.size();
  }
  
  public Object getElementAt(int index)
  {
    return mData.elementAt(index);
  }
  
  public Enumeration elements()
  {
    return mData.elements();
  }
  
  public Enumeration removeAll()
  {
    Vector oldData = mData;
    mData = new Vector();
    // No removal event is sent for an already empty model, where the interval would be 0 to -1.
    if (oldData.size() > 0)
    {
      fireIntervalRemoved(this, 0, oldData.size() - 1);
    }
    return oldData.elements();
  }
  
  public void remove(final Enumeration elements)
  {
    final int prevSize = mData.size();
    while (elements.hasMoreElements())
    {
      Object obj = elements.nextElement();
      int idx = mData.indexOf(obj);
      if (idx >= 0)
      {
        mData.removeElementAt(idx);
      }
    }
    if (prevSize > mData.size())
    {
      // Items may be removed from scattered positions, so one contents-changed event over the
      // whole list is sent instead of one event per removed index.
      fireContentsChanged(this, 0, getSize());
    }
  }
  
  protected Object remove(int index)
  {
    Object e = mData.elementAt(index);
    mData.removeElementAt(index);
    fireIntervalRemoved(this, index, index);
    return e;
  }
  
  public Vector<Integer> add(final Enumeration elements)
  {
    int startIdx = getSize();
    Vector<Integer> duplicates = new Vector<Integer>();
    while (elements.hasMoreElements())
    {
      Object obj = elements.nextElement();
      int idx = mData.indexOf(obj);
      // Each object is checked against all data present, including objects added earlier in the
      // same call. A repeat within the input is therefore reported as a duplicate at the index of
      // its first copy.
      if (idx < 0)
      {
        mData.addElement(obj);
      }
      else
      {
        duplicates.addElement(idx);
      }
    }
    // In case objects were added insert interval
    // fired event
    if (getSize() > startIdx)
    {
      fireIntervalAdded(this, startIdx, getSize() - 1);
    }
    return duplicates;
  }
  
  protected void add(int index, Object element)
  {
    mData.insertElementAt(element, index);
    fireIntervalAdded(this, index, index);
  }
  
  /**
   * Removes the element, then inserts it at newIdx in the shortened list, sending a removal event
   * and then an add event. E.g. moving 0 to 2 in [a, b, c] gives [b, c, a].
   */
  public void move(int oldIdx, int newIdx)
  {
    add(newIdx, remove(oldIdx));
  }
}
