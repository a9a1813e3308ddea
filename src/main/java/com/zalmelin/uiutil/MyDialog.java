/*
 * Provides a JDialog that closes when Escape is pressed inside it, plus helpers that build
 * borders, a title banner, an icon column, a three-row layout and a right-aligned button bar.
 * Escape handling is wired in two steps. The constructors create the shared escAction and a window
 * listener. When the window opens, that listener calls registerEscKey, which walks the content
 * pane and binds Escape on each Swing component to escAction. Earlier Escape actions are kept in
 * escListeners, which MyDialog$MyEscAction consults while a table is editing.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MyDialog extends JDialog
{

  private KeyStroke escKeyStroke;
  private Action escAction;

  /**
   * Read by MyDialog$MyEscAction; while false, Escape neither closes the dialog nor runs a saved
   * handler.
   */
  boolean escEnabled = true;

  // secondary handlers
  HashMap escListeners;


  public MyDialog()
  {
    super();
    // Both constructors set these fields before adding the window listener, so escAction and
    // escListeners exist by the time the window opens.
    escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    escAction = new MyDialog$MyEscAction(this);
    escListeners = new HashMap();
    installWindowListener();
  }

  public MyDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    escAction = new MyDialog$MyEscAction(this);
    escListeners = new HashMap();
    installWindowListener();
  }

  private void installWindowListener()
  {
    addWindowListener(new MyDialog$MyDialogWindowAdapter(this));
  }

  /**
   * Rebinds Escape on each Swing component below container, depth first. Only components present
   * when it runs are covered, so components added later need another call.
   */
  public final void registerEscKey(Container container)
  {

    for (int i = 0; i < container.getComponentCount(); i++)
    {
      Component comp = container.getComponent(i);

      // register
      if (comp instanceof JComponent)
      {
        JComponent jComp = (JComponent)comp;

        // The component's current Escape action is saved before it is unregistered, keyed by the
        // component, so the Escape action can hand the key back to it while a table is editing.
        ActionListener handler = jComp.getActionForKeyStroke(escKeyStroke);
        if (handler != null)
        {
          escListeners.put(jComp, handler);
        }

        jComp.unregisterKeyboardAction(escKeyStroke);

        // use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        jComp.registerKeyboardAction(escAction, escKeyStroke,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      }

      // recursive
      if (comp instanceof Container)
      {
        registerEscKey((Container)comp);
      }
    }

  }

  public final void centerOnScreen()
  {
    MyUtil.fitWindow(this);
  }

  public static Border createLeftBorder()
  {
    // Uses the four-argument border, which draws the left side only; the outer empty border adds
    // one pixel on the left.
    return new CompoundBorder(new EmptyBorder(0, 1, 0, 0),
                              new MyDialog$MySolidBorder(false, true, false, false));
  }

  public static Border createTopBorder()
  {
    return new CompoundBorder(new EmptyBorder(1, 0, 0, 0),
                              new MyDialog$MySolidBorder(true, false));
  }

  public static Border createBottomBorder()
  {
    return new CompoundBorder(new EmptyBorder(0, 0, 1, 0),
                              new MyDialog$MySolidBorder(false, true));
  }

  public static JPanel createTitlePanel(Icon titleIcon, String titleText)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    JLabel iconLabel = new JLabel(titleIcon);
    iconLabel.setBackground(Color.white);
    JLabel titleLabel = new JLabel(titleText);
    titleLabel.setBackground(Color.white);
    Font titleFont = titleLabel.getFont();
    // The title text is bold and four points larger than the label's default font.
    titleFont = MyUtil.deriveFont(titleFont, null, "BOLD", titleLabel.getFont().getSize() + 4);
    titleLabel.setFont(titleFont);

    JPanel titlePanel = new JPanel(new GridBagLayout());
    titlePanel.setBackground(Color.white);

    // icon
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(10, 10, 10, 10);
    titlePanel.add(iconLabel, gbc);

    // title
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 10, 10, 10);
    titlePanel.add(titleLabel, gbc);
    // The bottom line goes outside any border the panel already has.
    titlePanel.setBorder(BorderFactory.createCompoundBorder(createBottomBorder(),
        titlePanel.getBorder()));

    return titlePanel;
  }

  public static JPanel createIconPanel(Icon titleIcon, JPanel contentPanel)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel panel = new JPanel(new GridBagLayout());

    // icon
    MyUtil.setDefaultConstraints(gbc);
    // Without an icon the content still sits in column 1, and GridBagLayout gives the empty column
    // 0 no width.
    if (titleIcon != null)
    {
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.weightx = 0;
      gbc.weighty = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(10, 10, 10, 10);
      panel.add(new JLabel(titleIcon), gbc);
    }

    // content
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(10, 10, 10, 10);
    panel.add(contentPanel, gbc);

    return panel;
  }

  public static JPanel createLayoutPanel(JPanel titlePanel, JPanel contentPanel, JPanel bottomPanel, int lowWidth, int lowHeight)
  {
    GridBagConstraints gbc = new GridBagConstraints();

    // mainPanel
    JPanel mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setMinimumSize(new Dimension(lowWidth, lowHeight));

    // titlePanel
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    mainPanel.add(titlePanel, gbc);

    // contentPanel
    gbc.gridy = 1;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    // Only the content row gets vertical weight, so extra height goes to the content while the
    // title and bottom rows keep their preferred heights.
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    mainPanel.add(contentPanel, gbc);

    // bottomPanel
    gbc.gridy = 2;
    gbc.gridx = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.BOTH;
    mainPanel.add(bottomPanel, gbc);

    return mainPanel;
  }

  /**
   * Each element of buttons must be a JButton. All buttons get one size: the widest preferred
   * width plus 20, but at least 110, by the tallest preferred height. Widths 60 and 85 give 105,
   * raised to 110, while a 130-wide button gives 150. With no buttons the bar is empty.
   */
  public final JPanel createButtonBar(MyVector buttons, int distribution)
  {
    GridBagConstraints gbc = new GridBagConstraints();

    // compute largest button size
    int bw = 0;
    int bh = 0;
    JButton b;
    for (int i = 0; i < buttons.size(); i++)
    {
      b = (JButton)buttons.get(i);
      if (bw < b.getPreferredSize().width)
        bw = b.getPreferredSize().width;
      if (bh < b.getPreferredSize().height)
        bh = b.getPreferredSize().height;
    }
    bw += 20;  // hor margin
    int minBw = 110;
    if (bw < minBw)
      bw = minBw;
    Dimension d = new Dimension(bw, bh);

    // same size
    for (int i = 0; i < buttons.size(); i++)
    {
      b = (JButton)buttons.get(i);
      // Setting preferred, minimum and maximum size together keeps the layout from stretching or
      // shrinking any button.
      b.setPreferredSize(d);
      b.setMaximumSize(d);
      b.setMinimumSize(d);
    }

    // buttonPanel
    JPanel panelDownDynamic = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(gbc);

    // buttons
    for (int i = 0; i < buttons.size(); i++)
    {
      JButton button = (JButton)buttons.get(i);
      gbc.gridy = 0;
      gbc.gridx = i;
      gbc.weightx = 0;
      gbc.weighty = 0;
      // last component has bigger horizontal space
      int top = 15;
      int small = 7;
      int big = 14;
      // Buttons get 15 pixels above and below and 7 on each side, with 14 after the last, so the
      // row ends away from the right edge.
      if (i == buttons.size() - 1)
        gbc.insets = new Insets(top, small, top, big);
      else
        gbc.insets = new Insets(top, small, top, small);

      gbc.anchor = GridBagConstraints.EAST;
      panelDownDynamic.add(button, gbc);
    }

    // buttonsCenterPanel
    JPanel buttonsCenterPanel = new JPanel(new GridBagLayout());
    MyUtil.setDefaultConstraints(gbc);
    gbc.gridy = 0;
    gbc.gridx = 0;
    // Weight 1 with an EAST anchor pushes the button row to the right of the bar, and the line
    // from createTopBorder sits above it.
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    buttonsCenterPanel.add(panelDownDynamic, gbc);

    buttonsCenterPanel.setBorder(BorderFactory.createCompoundBorder(createTopBorder(),
        buttonsCenterPanel.getBorder()));

    return buttonsCenterPanel;
  }

}
