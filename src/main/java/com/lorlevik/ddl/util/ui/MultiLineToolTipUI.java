package com.lorlevik.ddl.util.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip UI that shows a tip text containing "\n" on several lines.
 */
public class MultiLineToolTipUI extends BasicToolTipUI
{
	private static final MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();

	/** Gap between the text and the border, as BasicToolTipUI leaves it. */
	private static final int GAP = 3;

	/**
	 * Makes this the tool tip UI of every tool tip created from now on, whatever the look and feel.
	 */
	public static void initialize()
	{
		UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
		UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
	}

	public static ComponentUI createUI(JComponent c)
	{
		return sharedInstance;
	}

	private static String[] getLines(JComponent c)
	{
		String text = ((JToolTip) c).getTipText();
		return (text == null) ? new String[0] : text.split("\n", -1);
	}

	public void paint(Graphics g, JComponent c)
	{
		// An HTML tip is laid out by the basic UI, which breaks its lines itself.
		if (c.getClientProperty(BasicHTML.propertyKey) != null)
		{
			super.paint(g, c);
			return;
		}
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		FontMetrics fm = g.getFontMetrics();
		Insets insets = c.getInsets();
		String[] lines = getLines(c);
		int y = insets.top + fm.getAscent();
		for (int i = 0; i < lines.length; i++)
		{
			g.drawString(lines[i], insets.left + GAP, y);
			y += fm.getHeight();
		}
	}

	public Dimension getPreferredSize(JComponent c)
	{
		if (c.getClientProperty(BasicHTML.propertyKey) != null)
		{
			return super.getPreferredSize(c);
		}
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		String[] lines = getLines(c);
		int width = 0;
		for (int i = 0; i < lines.length; i++)
		{
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		return new Dimension(
			insets.left + insets.right + width + 2 * GAP,
			insets.top + insets.bottom + lines.length * fm.getHeight());
	}
}
