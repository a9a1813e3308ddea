/*
 * JList subclass whose two constructors pass straight to JList.
 */
package com.zalmelin.uiutil;

import javax.swing.JList;
import javax.swing.ListModel;

public class MyList extends JList {
  
  public MyList() {
    super();
  }
  
  public MyList(ListModel listModel) {
    super(listModel);
  }
}
