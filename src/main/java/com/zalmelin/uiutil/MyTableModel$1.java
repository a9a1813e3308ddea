/*
 * Action that flips the owning model's confirmEdits flag each time it fires, switching
 * executeSql's confirmation dialog off or back on.
 */
package com.zalmelin.uiutil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MyTableModel$1 extends AbstractAction {
  MyTableModel$1(MyTableModel model, String name) {
     
    super(name);
    this.model = model;
   
  }

  public void actionPerformed(ActionEvent actionEvent) {
    model.confirmEdits = !model.confirmEdits;
  } // actionPerformed
  private MyTableModel model;
}
