package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;

/**
 * This listener zooms the clicked component by moving the dividers of the
 * enclosing JSplitPanes, or restores them to their previous positions when
 * the component is already zoomed.
 **/
public class ZoomListener extends MouseAdapter implements ActionListener
{
    protected Container topComponent;
    /**
     * Defaults to 2, so a double-click triggers the zoom.
     */
    protected int clickCountToZoom = 2;

    public ZoomListener(Container topComponent)
    {
        this.topComponent = topComponent;
    }

    /**
     * Set the number of clicks to trigger the event. Default is two clicks
     * (double-click).
     **/
    public void setClickCount(int clickCountToZoom)
    {
        this.clickCountToZoom = clickCountToZoom;
    }

    /**
     * Get the click count.
     *
     * @see #setClickCount
     **/
    public int getClickCount()
    {
        return clickCountToZoom;
    }

    /** Listener for AWT mouse click **/
    public void mouseClicked(MouseEvent evt)
    {
        // The counts must match exactly, so with the default a triple click does not zoom again.
        if (evt.getClickCount() == clickCountToZoom)
        {
            zoom((Component)evt.getSource(), topComponent);
        }
    }

    /** Listener for AWT action **/
    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();
        // Action sources that are not Containers are ignored.
        if (obj instanceof Container)
        {
            zoom((Component)obj, topComponent);
        }
    }

    /**
     * Zooms full screen a given Component. This method finds the outermost
     * JSplitPane below the top component and that's the pane that gets
     * zoomed or restored.
     *
     * This is used to walk up the inner component till it finds a JSplitPane.
     * The position of the Component that was clicked dictates if the
     * pane is opened or restored. If it's open and zoomed, we'd restore it. If
     * it's not zoomed, open it.
     **/
    public static void zoom(Component source, Container topComponent)
    {
        JSplitPane foundPane = null;
        Component foundChild = null;
        Component child = source;
        Container parent = source.getParent();

        // foundPane is overwritten on each match, so the outermost split pane wins. The top
        // component counts if it is itself a JSplitPane. If it is not an ancestor, the walk goes
        // on to the root.
        while (parent != null)
        {
            if (parent instanceof JSplitPane)
            {
                foundPane = (JSplitPane)parent;
                foundChild = child;
            }
            // Stop at the top component
            if (parent == topComponent)
            {
                break;
            }
            child = parent;
            parent = parent.getParent();
        }

        if (foundPane == null) // No pane to zoom
        {
            return;
        }

        // Decide whether to open the pane
        int loc = foundPane.getDividerLocation();
        int div = foundPane.getDividerSize();
        boolean openPane; // Open pane or restore the pane
        // Uses a 4-pixel tolerance. With a maximum of 500 and a divider of 6, a left child opens
        // below 490 and restores from 490 upward.
        if (foundPane.getLeftComponent() == foundChild)
        {
            openPane = loc < foundPane.getMaximumDividerLocation() - div - 4;
        }
        else
        {
            openPane = loc > foundPane.getMinimumDividerLocation() + div + 4;
        }

        // Open or restore _all_ pane dividers up to the found pane.
        child = source;
        parent = child.getParent();
        // Every split pane from the source up to foundPane is changed, each one toward the child
        // on the path.
        while (parent != null)
        {
            if (parent instanceof JSplitPane)
            {
                JSplitPane pane = (JSplitPane)parent;
                if (openPane)
                {
                    // 1.0 when the child is on the left, 0.0 otherwise
                    pane.setDividerLocation(
                        pane.getLeftComponent() == child ? 1.0 : 0.0);
                }
                else
                {
                    // JSplitPane records the previous location whenever the divider moves, so this
                    // undoes the zoom.
                    pane.setDividerLocation(pane.getLastDividerLocation());
                }

                // Stop at the found pane
                if (parent == foundPane)
                {
                    break;
                }
            }
            child = parent;
            parent = parent.getParent();
        }

        // Validate and repaint the pane
        foundPane.validate();
        foundPane.repaint();
    }
}
