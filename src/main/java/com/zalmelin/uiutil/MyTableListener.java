/*
 * Callbacks a table can notify: building a context menu, cell press and release, and a boolean
 * check before plus a notice after a cell edit.
 */
package com.zalmelin.uiutil;

import javax.swing.JPopupMenu;

public interface MyTableListener
{

  public JPopupMenu createPopupMenu(MyTable table);

  public void onCellPressed(MyTable table, int row, int column);

  public void onCellReleased(MyTable table, int row, int column);

  public boolean beforeCellEdit(MyTable table, int row, int column, Object value);

  public void afterCellEdit(MyTable table, int row, int column, Object value);

} // MyTableListener
