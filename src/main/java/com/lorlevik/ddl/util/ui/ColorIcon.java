/*
 * A solid-color rectangle icon: paintIcon fills a width by height area at the given origin with
 * the stored color and then puts back the Graphics color, so later painting is unaffected.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Represents an icon having a solid color.
 */
public
class ColorIcon
	implements Icon
{
	private Color color;
	private int height, width;
	
	/**
	 * Arguments come in height, width order, so ColorIcon(c, 10, 20) paints 20 wide and 10 high.
	 */
	public ColorIcon(Color color, int height, int width)
	{
		setIconColor(color);
		setIconHeight(height);
		setIconWidth(width);
	}
	
	public void setIconColor(Color color)
	{
		this.color = color;
	}
	
	public Color getIconColor()
	{
		return color;
	}
	
	public void setIconHeight(int height)
	{
		// A negative size clamps to zero, so -5 becomes 0 and fillRect draws nothing.
		this.height = Math.max(height, 0);
	}
	
	public int getIconHeight()
	{
		return height;
	}
	
	public void setIconWidth(int width)
	{
		this.width = Math.max(width, 0);
	}
	
	public int getIconWidth()
	{
		return width;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color origColor = g.getColor();
		g.setColor(getIconColor());
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		g.setColor(origColor);
	}
}
