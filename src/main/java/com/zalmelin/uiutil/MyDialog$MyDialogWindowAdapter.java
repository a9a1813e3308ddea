/*
 * When the dialog window opens, installs Escape handling on the components then inside its content
 * pane, through registerEscKey.
 */
package com.zalmelin.uiutil;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MyDialog$MyDialogWindowAdapter extends WindowAdapter
{
  private MyDialog dialog;

  MyDialog$MyDialogWindowAdapter(MyDialog dialog)
  {
    this.dialog = dialog;
  }

  public void windowOpened(WindowEvent e)
  {
    Container contentPane = dialog.getContentPane();
    dialog.registerEscKey(contentPane);
  }
}
