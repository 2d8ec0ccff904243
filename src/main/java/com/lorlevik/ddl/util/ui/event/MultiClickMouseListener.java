package com.lorlevik.ddl.util.ui.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A MouseListener which listens for an arbitrary number of clicks (not just the
 * double clicks). The same modifiers must be present for the series of clicks.
 */
public class MultiClickMouseListener extends MouseAdapter {
    private int modifiers = 0;
    private int clickCount = 2;

    /**
     * @param clickCount
     *            how many of clicks constitute a multi-click (at least 2).
     */
    public void setClickCount(int clickCount) {
        // Values below 2 are raised to 2, so a single click never counts as a multi-click.
        this.clickCount = Math.max(2,clickCount);
    }

    /**
     * @return how many of clicks constitute a multi-click.
     */
    public int getClickCount() {
        return clickCount;
    }
    
    /**
     * Called when the multi-click occurs; subclasses override this.
     */
    public void handleMultiClick(MouseEvent e) {}
    
    public void handleEvent(MouseEvent e) {
        // A first press records its modifiers; a later press fires only when its click count
        // equals the set count exactly and its modifiers match that first press.
        if(e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1)
            modifiers = e.getModifiers();
        else if(e.getID() == MouseEvent.MOUSE_PRESSED
                && e.getClickCount() == getClickCount()
                && modifiers == e.getModifiers()) {
            handleMultiClick(e);
        }
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        handleEvent(e);
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        // Releases also pass through here, but handleEvent acts only on presses.
        handleEvent(e);
    }
}
