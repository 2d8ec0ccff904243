package com.lorlevik.ddl.util.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small bevelled triangle pointing up or down, as a sort mark in a table header. Direction 0
 * points up, 1 points down and -1 paints nothing but keeps the size, so all header texts line up.
 */
public class BevelArrowIcon implements Icon {
    private static final int UP = 0;
    private static final int DOWN = 1;
    private static final int SIZE = 11;

    private final int direction;
    private final Color edge1;
    private final Color edge2;
    private final Color fill;

    /**
     * @param direction     0 up, 1 down, -1 no arrow
     * @param isRaisedView  true for a raised bevel (light upper edges), false for a sunken one
     * @param isPressedView true to fill the triangle with the dark shadow colour, false to leave
     *                      it in the control colour
     */
    public BevelArrowIcon(int direction, boolean isRaisedView, boolean isPressedView) {
        this.direction = direction;
        Color light = UIManager.getColor("controlLtHighlight");
        Color shadow = UIManager.getColor("controlShadow");
        edge1 = isRaisedView ? light : shadow;
        edge2 = isRaisedView ? shadow : light;
        fill = isPressedView ? UIManager.getColor("controlDkShadow") : UIManager.getColor("control");
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (direction != UP && direction != DOWN) {
            return;
        }
        int w = SIZE - 1;
        int h = w / 2 + 1;
        int top = y + (SIZE - h) / 2;
        int bottom = top + h - 1;
        int mid = x + w / 2;
        Color orig = g.getColor();
        if (direction == UP) {
            if (fill != null) {
                g.setColor(fill);
                g.fillPolygon(new int[] { mid, x + w, x }, new int[] { top, bottom, bottom }, 3);
            }
            // Light falls from the upper left: the left slope is the first bevel edge, the right
            // slope and the base the second.
            g.setColor(edge1);
            g.drawLine(x, bottom, mid, top);
            g.setColor(edge2);
            g.drawLine(mid, top, x + w, bottom);
            g.drawLine(x, bottom, x + w, bottom);
        } else {
            if (fill != null) {
                g.setColor(fill);
                g.fillPolygon(new int[] { x, x + w, mid }, new int[] { top, top, bottom }, 3);
            }
            g.setColor(edge1);
            g.drawLine(x, top, x + w, top);
            g.drawLine(x, top, mid, bottom);
            g.setColor(edge2);
            g.drawLine(mid, bottom, x + w, top);
        }
        g.setColor(orig);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
