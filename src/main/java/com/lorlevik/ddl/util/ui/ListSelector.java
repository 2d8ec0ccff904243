/*
 * Holds a list of objects that callers take out or put in. takeSelected removes and returns the
 * selected items, takeAll empties the list, and put appends new items and selects them. A double
 * click fires a Selector.selectionAction property change. Each selection change fires
 * Selector.selection with the event, so listeners on the selector hear about the list. The list's
 * model skips items already present and reports them back to put.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelector extends AbstractSelector
{
  private JList mList;
  
  
  public ListSelector()
  {
    this(null, new ListSelectorModel(), null, null);
  }
  
  public ListSelector(final int initialCapacity)
  {
    this(null, new ListSelectorModel(initialCapacity), null, null);
  }
  
  public ListSelector(final Enumeration elements)
  {
    this(null, new ListSelectorModel(elements), null, null);
  }
  
  public ListSelector(final String title, final Enumeration elements,
    final ListCellRenderer renderer)
  {
    this(title, new ListSelectorModel(elements), renderer, null);
  }
  
  protected ListSelector(final String title, final ListSelectorModel model,
    final ListCellRenderer renderer, final ImageLoader imgLoader)
  {
    super(title, imgLoader);
    // Per-cell tool tips come from the list's renderer. Registering the list with the shared
    // ToolTipManager lets them show, and finalize unregisters it.
    mList = new JListWithToolTip(model);
    ToolTipManager.sharedInstance().registerComponent(mList);
    if (renderer != null)
    {
      mList.setCellRenderer(renderer);
    }
    mList.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(final MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          firePropertyChange("Selector.selectionAction", null, null);
        }
      }
    });
    mList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(final ListSelectionEvent e)
      {
        firePropertyChange("Selector.selection", null, e);
      }
    });
  }
  
  protected void finalize() throws Throwable
  {
    ToolTipManager.sharedInstance().unregisterComponent(mList);
    super.finalize();
  }
  
  protected JComponent createSelectorComponent()
  {
    return new JScrollPane(mList);
  }
  
  protected ListSelectorModel getModel()
  {
    return (ListSelectorModel) mList.getModel();
  }
  
  public ListSelectionModel getSelectionModel()
  {
    return mList.getSelectionModel();
  }
  
  public void selectAll()
  {
    final int count = getModel().getSize();
    if (count > 0)
    {
      mList.addSelectionInterval(0, count - 1);
    }
  }
  
  public Enumeration takeSelected()
  {
    final ListSelectionModel selectionModel = mList.getSelectionModel();
    // Only indices between the lowest and highest selected are scanned. A gapped selection such as
    // 2 and 5 checks 2 to 5 and collects just those two.
    final int min = selectionModel.getMinSelectionIndex();
    final int max = selectionModel.getMaxSelectionIndex();
    if (min >= 0 && max >= 0)
    {
      final ListSelectorModel model = getModel();
      final Vector v = new Vector(max - min + 1);
      for (int i = min; i <= max; i++)
      {
        if (selectionModel.isSelectedIndex(i))
        {
          v.addElement(model.getElementAt(i));
        }
      }
      // Removal goes by equality: for each taken object, the first equal item in the model is
      // removed.
      getModel().remove(v.elements());
      // The selection moves to the item that now sits at the old lowest index. E.g. taking items 3
      // and 4 of 6 selects the new item 3. If no item is left at that index, the selection is
      // cleared.
      if (min < model.getSize())
      {
        selectionModel.setSelectionInterval(min, min);
      }
      else
      {
        selectionModel.clearSelection();
      }
      return v.elements();
    }
    // Returns an empty enumeration, not null, when nothing is selected.
    return (new Vector(0)).elements();
  }
  
  public Enumeration takeAll()
  {
    final Enumeration elements = getModel().removeAll();
    mList.clearSelection();
    return elements;
  }
  
  public void put(final Enumeration elements)
  {
    if (!elements.hasMoreElements())
    {
      return;
    }
    final ListSelectorModel model = getModel();
    final int prevSize = model.getSize();
    // The model returns the indices of items that were already present. These are added to the
    // selection after the new range, so they are highlighted too.
    final Vector duplicates = model.add(elements);
    final int newSize = model.getSize();
    
    // New items are appended at the end, so indices prevSize to newSize-1 are exactly the added
    // ones; e.g. size 4 growing to 6 selects 4 and 5.
    if (newSize > prevSize)
    {
      mList.setSelectionInterval(prevSize, newSize - 1);
    }
    else
    {
      mList.clearSelection();
    }
    for (int i = 0; i < duplicates.size(); i++)
    {
      int idx = ((Integer) duplicates.elementAt(i)).intValue();
      mList.addSelectionInterval(idx, idx);
    }
    scrollToVisible(prevSize, newSize);
  }
  
  private void scrollToVisible(final int startIdx, final int endIdx)
  {
    if (endIdx > startIdx)
    {
      // The bounds span the whole added range, so the new items are scrolled into view together.
      Rectangle newSelectionBox = mList.getCellBounds(startIdx, endIdx - 1);
      mList.scrollRectToVisible(newSelectionBox);
    }
  }
  
  public int getSize()
  {
    return getModel().getSize();
  }
  
  public Enumeration getContent()
  {
    return getModel().elements();
  }
  
  public boolean isSelectionEmpty()
  {
    return mList.isSelectionEmpty();
  }
}
