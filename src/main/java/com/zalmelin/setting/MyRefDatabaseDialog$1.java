/*
 * Table used by the visibility dialog; it hands the model and the fixed flags true and false to
 * MyTable, and offers an empty popup menu.
 */
package com.zalmelin.setting;

import com.zalmelin.uiutil.MyTable;
import com.zalmelin.uiutil.MyTableModel;

import javax.swing.JPopupMenu;

class MyRefDatabaseDialog$1 extends MyTable {
  MyRefDatabaseDialog$1(MyRefDatabaseDialog dialog, 
                        MyTableModel tableModel, boolean ignoredFlag, boolean ignoredOtherFlag) {
    super(tableModel,true,false);
  }

  @Override
  public final JPopupMenu createPopupMenu() {
    return new JPopupMenu();
  }
}
