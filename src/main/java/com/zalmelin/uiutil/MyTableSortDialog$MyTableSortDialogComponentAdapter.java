/*
 * Turns hiding the sort dialog into an abort request for a sort that is still running.
 */
package com.zalmelin.uiutil;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MyTableSortDialog$MyTableSortDialogComponentAdapter
 extends ComponentAdapter
{
 public MyTableSortDialog$MyTableSortDialogComponentAdapter(MyTableSortDialog dialog_1)
 {
  dialog = dialog_1;
 }

 @Override
 public void componentHidden(ComponentEvent e)
 {
  // Without a running sort, hiding just closes the dialog and no abort flag is set.
  if (dialog.sortStarted)
  {
   dialog.requestAbort();
  }
 }

 @Override
 public void componentShown(ComponentEvent e)
 {
 }

 private MyTableSortDialog dialog;

} // MyTableSortDialogComponentAdapter
