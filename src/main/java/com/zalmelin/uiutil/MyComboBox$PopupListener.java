/*
 * Shows a right-click menu with one Copy item over the combo box. Both press and release are
 * checked because platforms differ in which of the two reports isPopupTrigger. The item sends the
 * action command COPY to the combo box, whose actionPerformed does the copying.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class MyComboBox$PopupListener
  extends MouseAdapter
{

  private MyComboBox combo;

  public MyComboBox$PopupListener(MyComboBox combo)
  {
    this.combo = combo;
  }

  public void mousePressed(MouseEvent ev)
  {
    showPopupMenu(ev);
  }

  public void mouseReleased(MouseEvent ev)
  {
    showPopupMenu(ev);
  }

  private void showPopupMenu(MouseEvent ev)
  {
    if (ev.isPopupTrigger())
    {
      // Focus moves to the combo box first, so the menu is tied to this box.
      combo.requestFocus();

      JPopupMenu popupMenu = new JPopupMenu();
      // copy
      JMenuItem item = new JMenuItem();
      item.setText(MyUtil.translate("Copy"));
      item.setActionCommand("COPY");
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
      item.addActionListener(combo);
      popupMenu.add(item);

      popupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
    }
  }

}
