/*
 * A table over the given model whose popup menu is a new, empty JPopupMenu on each call; the
 * superclass gets the fixed flags true and false.
 */
package com.zalmelin.map;

import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;

import javax.swing.JPopupMenu;

 class MyMapPanel$10
extends MyTable
{
 
 MyMapPanel$10(MyMapPanel panel, MyTableModel model, boolean firstOption, boolean secondOption)
 {
   super(model, true, false);
 }
 
 
 @Override
 public final JPopupMenu createPopupMenu()
 {
   JPopupMenu m;
   m = new JPopupMenu();
   return m;
 }
}
