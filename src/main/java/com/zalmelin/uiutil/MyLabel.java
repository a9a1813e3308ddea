/*
 * JLabel with an untyped tag slot, colour and font-size helpers, and optional truncation of
 * displayed text to a set length followed by "...".
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyColor;
import com.zalmelin.util.MyUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;

public class MyLabel extends JLabel {
  public Object tag = null;

  private Color color = null;

  public MyLabel() {
    super();
  }

  public MyLabel(String text) {
    super(text);
  }

  public final void setForegroundName(String colorName) {
    Color color = MyColor.parseColor(colorName);
    setForeground(color);
  }

  public final void setForegroundRgb(int rgb) {
    Color color = new Color(rgb);
    setForeground(color);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
  }

  public final void setFontSize(int fontSize) {
    Font font = getFont();
    font = MyUtil.deriveFont(font, null, null, fontSize);
    setFont(font);
  }

  private int truncateLength;
  /**
   * Doubles the given length, so 10 becomes 20. Existing text is re-run through setText only when
   * it is longer than 1.5 times that length plus 3, which is 33 characters for 20.
   */
  public final void setTruncateLength(int truncateLength2) {
    this.truncateLength = truncateLength2 << 1;
    if (this.truncateLength>0) {
      String text = getText();
      if (text.length()> (this.truncateLength * 1.5 + 3)) {
       setText(text);
      }
    }
  }
  public void setText(String text) {
    // With truncateLength 20, a 30-character text becomes its first 20 characters plus "...",
    // while 23 characters or fewer stay whole.
    if (this.truncateLength>0
        && text.length() > this.truncateLength + 3) {
      text = text.substring(0, this.truncateLength) + "...";
    }
    super.setText(text);
  }
  
  
  
  
}
