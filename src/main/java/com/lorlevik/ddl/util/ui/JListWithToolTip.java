/*
 * Shows a separate tool tip for each list cell. The tool tip request goes to the renderer
 * component of the cell under the mouse, with the event moved into that cell's coordinates. When
 * the renderer gives no tip, the list's own tool tip text is used instead.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

public class JListWithToolTip extends JList
{
  
  public JListWithToolTip(ListModel m)
  {
    super(m);
  }
  public JListWithToolTip(Object[] a)
  {
    super(a);
  }
  public JListWithToolTip(Vector v)
  {
    super(v);
  }
  
  public String getToolTipText(MouseEvent event)
  {
    String tip = null;
    Point p = event.getPoint();
    int location = locationToIndex(p);
    // locationToIndex returns -1 only for an empty model; otherwise it returns the nearest cell,
    // even when the mouse is below the last one.
    if (location != -1)
    {
      Component comp = getCellRenderer().getListCellRendererComponent(
        this, getModel().getElementAt(location), location, false, false);
      if (comp instanceof JComponent)
      {
        Rectangle cellBounds = getCellBounds(location, location);
        // Shifts the point into the cell's own coordinates, as the renderer component expects;
        // e.g. mouse (40, 75) over a cell whose bounds start at (0, 60) becomes (40, 15).
        p.translate(-cellBounds.x, -cellBounds.y);
        MouseEvent newEvent = new MouseEvent(comp, event.getID(),
          event.getWhen(), event.getModifiers(), p.x, p.y,
          event.getClickCount(), event.isPopupTrigger());
        tip = ((JComponent) comp).getToolTipText(newEvent);
      }
    }
    if (tip == null)
    {
      tip = getToolTipText();
    }
    return tip;
  }
}
