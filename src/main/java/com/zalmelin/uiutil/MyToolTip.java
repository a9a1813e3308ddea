/*
 * Shows a tooltip whose HTML text sits in a borderless scroll pane, with a smaller hint line
 * beneath it. Clicking the text opens it, wrapped, in a separate text window. The static
 * resetToolTips toggles both tooltip managers to close any open tooltip, and it is called on
 * click, on entering, on leaving for good and on wheel use that does not scroll. While the tooltip
 * is shown, it listens to its owner component's wheel events. It either scrolls its own text or
 * closes itself and passes the event back to the owner.
 */
package com.zalmelin.uiutil;

import com.zalmelin.bible.MyBibleDictTextUtil;
import com.zalmelin.bible.MyPanels;
import com.zalmelin.prgutil.AppUtil;
import com.zalmelin.util.MyUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.ToolTipManager;

public class MyToolTip
  extends JToolTip
  implements MouseListener, MouseWheelListener
{
  private JTextPane textPane;
  private JScrollPane scrollPane;
  private boolean keepOpen = false;
  /**
   * Raw text as given to setTipText; the click handler wraps this, not the pane's HTML.
   */
  String tipText;
  private MyLabel hintLabel;
  
  public MyToolTip(final MyPanels panels, final JComponent component)
  {
    setLayout(new GridBagLayout());
    
    this.textPane = new JTextPane();
    this.textPane.setEditable(true);
    this.textPane.setContentType("text/html");
    this.textPane.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent me)
      {
        // Wider main window allows longer lines in the opened text
        int w = AppUtil.mainFrame.getWidth();
        // For example, a 1024-pixel-wide main frame gives 90 characters per line, and an 800-pixel
        // one gives 70.
        int maxCharsPerLine = w <= 800 ? 70 : 90;
        String nlfText = MyUtil.wrapText(MyToolTip.this.tipText, maxCharsPerLine);
        
        AppUtil.showTextWindow(nlfText, panels, component);
        // Closes the tooltip once its text has moved to the separate window.
        MyToolTip.resetToolTips();
      }
      
      public void mouseEntered(MouseEvent me)
      {
        if (!MyToolTip.this.keepOpen) {
          MyToolTip.resetToolTips();
        }
      }
    });
    LookAndFeel.installColorsAndFont(this.textPane, "ToolTip.background", "ToolTip.foreground", "ToolTip.font");
    
    this.scrollPane = new JScrollPane(this.textPane);
    
    this.scrollPane.setBorder(null);
    
    this.scrollPane.getViewport().setOpaque(false);
    
    String s = "";
    
    // Each link of the chain is checked for null, so the hint stays empty unless a dictionary
    // panel is active and its dictionary is not fixed.
    if (MyBibleDictTextUtil.activeForm != null
        && MyBibleDictTextUtil.activeForm.dictPanel != null
        && MyBibleDictTextUtil.activeForm.dictPanel.dict != null
        && !MyBibleDictTextUtil.activeForm.dictPanel.dict.fixed)
    {
      s = s + "  SPACE: fix,  ALT+MOUSE SCROLL: scroll,  ESC: close";
    }
    
    this.hintLabel = new MyLabel(s);
    LookAndFeel.installColorsAndFont(this.hintLabel, "ToolTip.background", "ToolTip.foreground", "ToolTip.font");
    this.hintLabel.setBorder(MyDialog.createTopBorder());
    
    this.hintLabel.setOpaque(true);
    
    Font f = this.hintLabel.getFont();
    // The hint font is three points smaller than the tooltip font.
    f = MyUtil.deriveFontStyle(f, null, 0, f.getSize() - 3);
    this.hintLabel.setFont(f);
    
    // Row 0 holds the scroll pane and takes all extra space; row 1 holds the hint label at its
    // natural height.
    GridBagConstraints c = new GridBagConstraints();
    MyUtil.setDefaultConstraints(c);
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 1.0D;
    c.weighty = 1.0D;
    c.fill = 1;
    c.insets = new Insets(0, 0, 0, 0);
    add(this.scrollPane, c);
    
    c.gridy = 1;
    c.gridx = 0;
    c.weightx = 0.0D;
    c.weighty = 0.0D;
    c.fill = 1;
    c.insets = new Insets(0, 0, 0, 0);
    add(this.hintLabel, c);
    
    addMouseListener(this);
  }
  
  public Dimension getPreferredSize()
  {
    // JToolTip sizes itself from the tip text, and the layout children do not count toward it.
    Dimension superPref = super.getPreferredSize();
    Dimension pref = superPref;
    // Extra room for the hint label below the text
    pref.height += 30;
    return pref;
  }
  
  public void setPreferredSize(Dimension preferredSize)
  {
    super.setPreferredSize(preferredSize);
  }
  
  public void addNotify()
  {
    super.addNotify();
    // The wheel listener is attached to the owner only while the tooltip is displayed, and
    // removeNotify detaches it.
    JComponent c = getComponent();
    if (c != null) {
      c.addMouseWheelListener(this);
    }
  }
  
  public void removeNotify()
  {
    JComponent c = getComponent();
    if (c != null) {
      c.removeMouseWheelListener(this);
    }
    super.removeNotify();
  }
  
  public void mouseWheelMoved(MouseWheelEvent e)
  {
    JComponent c = getComponent();
    if (c != null)
    {
      int mode = AppUtil.keyState.lastModifiers;
      // With option bit 8 set and a visible scroll bar, the wheel scrolls the tooltip text;
      // otherwise the tooltip is closed and the event goes back to the owner component
      if (((mode & 8) != 0) && 
      (this.scrollPane.getVerticalScrollBar().isShowing()))
      {
        // The event is rebuilt with the text pane as its source and at point (0, 0), so the pane's
        // scroll pane handles it.
        this.textPane.dispatchEvent(new MouseWheelEvent(this.textPane, 
          e.getID(), e.getWhen(), 
          e.getModifiers(), 
          0, 0, 
          e.getClickCount(), 
          e.isPopupTrigger(), 
          e.getScrollType(), 
          e.getScrollAmount(), 
          e.getWheelRotation()));
      }
      else
      {
        resetToolTips();
        // The listener is removed before the event is re-sent to the owner, so this method does
        // not catch that event again.
        c.removeMouseWheelListener(this);
        c.dispatchEvent(new MouseWheelEvent(c, 
          e.getID(), e.getWhen(), 
          e.getModifiers(), 
          0, 0, 
          e.getClickCount(), 
          e.isPopupTrigger(), 
          e.getScrollType(), 
          e.getScrollAmount(), 
          e.getWheelRotation()));
      }
    }
  }
  
  public void setTipText(String tipText)
  {
    this.tipText = tipText;
    String oldValue = this.textPane.getText();
    this.textPane.setText(tipText);
    // Puts the caret at the start, so a long text opens scrolled to its top.
    this.textPane.setCaretPosition(0);
    // The old value is the pane's previous text, which is not necessarily the previous raw
    // tipText.
    firePropertyChange("tiptext", oldValue, tipText);
  }
  
  /**
   * Left empty so JToolTip paints no text of its own; the scroll pane and hint label still paint
   * as children.
   */
  protected void paintComponent(Graphics g) {}
  
  public String getTipText()
  {
    return this.tipText;
  }
  
  protected String paramString()
  {
    String textStr = this.textPane.getText() != null ? this.textPane.getText() : "";
    return super.paramString() + ",tipText=" + textStr;
  }
  
  public static void resetToolTips()
  {
    // Disabling a manager hides any tooltip it is showing, and re-enabling it lets later tooltips
    // appear.
    ToolTipManager.sharedInstance().setEnabled(false);
    ToolTipManager.sharedInstance().setEnabled(true);
    
    MyToolTipManager2.sharedInstance().setEnabled(false);
    MyToolTipManager2.sharedInstance().setEnabled(true);
  }
  
  public void mouseClicked(MouseEvent me) {}
  
  public void mousePressed(MouseEvent me) {}
  
  public void mouseReleased(MouseEvent me) {}
  
  public void mouseEntered(MouseEvent me)
  {
    resetToolTips();
  }
  
  public void mouseExited(MouseEvent me)
  {
    // Both rectangles in this tooltip's own coordinates; leaving it for good closes it.
    Rectangle toolTipRect = new Rectangle(getSize());
    Point mPoint = MyUtil.getMouseLocation(this);
    // A 2 by 2 box at the mouse point: on a 200 by 100 tooltip, a mouse at x 199 reaches x 201, so
    // the box is not contained and the tooltip closes.
    Rectangle mouseRect = new Rectangle(mPoint.x, mPoint.y, 2, 2);
    if (!toolTipRect.contains(mouseRect)) {
      resetToolTips();
    }
  }
}
