/*
 * Tiles an optional image across the panel's background, then draws the border and child
 * components over it. Setting a new image repaints the panel.
 */
package com.lorlevik.ddl.util.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class JPanelWithImageBg extends JPanel
{
  private Image mImage;
  
  public JPanelWithImageBg()
  {
    super();
  }
  public JPanelWithImageBg(LayoutManager layout)
  {
    super(layout);
  }
  public JPanelWithImageBg(Image image)
  {
    super();
    mImage = image;
  }
  public JPanelWithImageBg(LayoutManager layout, Image image)
  {
    super(layout);
    mImage = image;
  }
  
  public Image getImage()
  {
    return mImage;
  }
  
  public void setImage(Image image)
  {
    mImage = image;
    repaint();
  }
  
  public void paint(Graphics g)
  {
    if (mImage != null)
    {
      // The sizes are read with no observer, so an image that is not yet loaded reports -1 and no
      // tiles are drawn.
      int ih = mImage.getHeight(null);
      int iw = mImage.getWidth(null);
      if (ih > 0 && iw > 0)
      {
        Rectangle clip = g.getClipBounds();
        int xEnd = clip.x + clip.width;
        int yEnd = clip.y + clip.height;
        // Starts at the tile edge at or before the clip edge, so tiles line up the same way on
        // every repaint; e.g. clip.x 250 with width 100 starts at 200. floorMod keeps this correct
        // for negative clip coordinates.
        for (int x = clip.x - Math.floorMod(clip.x, iw); x < xEnd; x += iw)
        {
          for (int y = clip.y - Math.floorMod(clip.y, ih); y < yEnd; y += ih)
          {
            g.drawImage(mImage, x, y, null);
          }
        }
      }
    }
    // Only the border and children are drawn after the tiles; the panel's own component painting
    // is not called here.
    paintBorder(g);
    paintChildren(g);
  }
}
