/*
 * Paints two-pixel lines on chosen sides of a component: light then mid grey on top and left, dark
 * then light on bottom and right. The insets are two pixels on every side, whichever sides are
 * drawn.
 */
package com.zalmelin.uiutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

// solid border
public class MyDialog$MySolidBorder implements Border
{
  private Color lightColor = Color.white;
  private Color darkColor = Color.gray;
  private Color midColor = Color.lightGray;

  private boolean drawTop;
  private boolean drawBottom;
  private boolean drawLeft;
  private boolean drawRight;

  /**
   * Left and right keep their default of false.
   */
  public MyDialog$MySolidBorder(boolean top, boolean bottom)
  {
    drawTop = top;
    drawBottom = bottom;
  }

  // arguments are ignored: always draws the left side only
  public MyDialog$MySolidBorder(boolean top, boolean bottom, boolean left, boolean right)
  {
    drawTop = false;
    drawBottom = false;
    drawLeft = true;
    drawRight = false;
  }

  public Insets getBorderInsets(Component c)
  {
    return new Insets(2, 2, 2, 2);
  }

  public boolean isBorderOpaque()
  {
    return true;
  }

  public void paintBorder(Component c, Graphics g, int x, int y,
                          int width, int height)
  {
    // Width and height drop by one so that x + width and y + height address the last pixel; for a
    // 100-pixel-wide component at x = 0, the right line lands on x = 99.
    width -= 1;
    height -= 1;
    if (drawTop)
    {
      g.setColor(lightColor);
      g.drawLine(x, y, x + width, y);
      g.setColor(midColor);
      g.drawLine(x, (y + 1), (x + width), (y + 1));
    }

    if (drawLeft)
    {
      g.setColor(lightColor);
      g.drawLine(x, y, x, y + height);
      g.setColor(midColor);
      g.drawLine((x + 1), y, (x + 1), (y + height));
    }

    if (drawBottom)
    {
      g.setColor(darkColor);
      g.drawLine(x, y + height, x + width, y + height);
      g.setColor(lightColor);
      g.drawLine(x, (y + height - 1), (x + width),
                 (y + height - 1));
    }

    if (drawRight)
    {
      g.setColor(darkColor);
      g.drawLine(x + width, y, x + width, y + height);
      g.setColor(lightColor);
      g.drawLine((x + width - 1), y, (x + width - 1),
                 (y + height));
    }
  }

}
