package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class MyTable$PopupListener extends MouseAdapter
{

  private MyTable table;

  public MyTable$PopupListener(MyTable table)
  {
    this.table = table;
  } // PopupListener

  public void mousePressed(MouseEvent e)
  {
    this.showPopupMenu(e);
  } // mousePressed

  public void mouseReleased(MouseEvent e)
  {
    this.showPopupMenu(e);
  } // mouseReleased

  /**
   * This runs on both press and release because platforms differ in which one is the popup
   * trigger. isPopupTrigger lets only one of them through.
   */
  private void showPopupMenu(MouseEvent e)
  {
    if (!(e.isPopupTrigger())) { return; }
    table.requestFocus();
    if (table.isEditing()) {
    	table.commitEdit();
    } // if
    Point point = e.getPoint();
    int row = table.rowAtPoint(point);
    int column = table.columnAtPoint(point);
    // A click outside any cell leaves the selection as it was.
    if (column != -1 && row != -1) {
      table.selectCell(row, column);
    } // if
    JPopupMenu popup1 = null;
    // Listener menus are merged in listener order, with a separator before each later non-empty
    // menu. A listener that returns null adds nothing.
    for (int i = 0; i < table.tableListeners.size(); i++) {
      MyTableListener listener = (MyTableListener)table.tableListeners.get(i);
      JPopupMenu popup2 = listener.createPopupMenu(table);
      if (popup2 != null) {
        if (popup1 == null) {
          popup1 = new JPopupMenu();
        } else {
          if (popup2.getComponentCount() != 0) {
            popup1.addSeparator();
          } // if
        } // else
        MyTable.moveMenuItems(popup1, popup2);
      } // if
    } // for
    JPopupMenu popup2 = table.createPopupMenu();
    // If the listeners gave only empty menus, the table's own menu is shown directly. Otherwise
    // its items go into a "Grid functions" submenu after the listener items. This also happens
    // when no listener gave a menu.
    if (popup1 != null && popup1.getComponentCount() == 0) {
      popup1 = popup2;
    } else {
      if (popup1 == null) {
        popup1 = new JPopupMenu();
      } // if
      MyTable.addMenuSeparator(popup1);
      JMenu menu = new JMenu();
      menu.setText(MyUtil.translate("Grid functions"));
      MyTable.moveMenuItems(menu, popup2);
      popup1.add(menu);
    } // else
    popup1.show(e.getComponent(), e.getX(), e.getY());
  } // showPopupMenu

} // PopupListener
