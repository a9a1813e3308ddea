/*
 * Veto hooks: each returns whether a cell edit, row action or cell action is allowed.
 */
package com.zalmelin.uiutil;

public interface MyTableModelListener
{

  boolean allowCellEdit(
      MyTableModel tableModel, int row, int column);

  boolean allowRowAction(MyTable table, int row);

  boolean allowCellAction(MyTable table, int row, int column);

} // MyTableModelListener
