/*
 * Runs the sort on a background thread. It starts a Clock that shows elapsed time and calls the
 * dialog's runSort. It then stops the clock and restores the cursor and controls. Finally it
 * either reports an abort or, after a successful sort, hides the dialog.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.Component;

public class MyTableSortDialog$Sort
 extends Thread
{
 public MyTableSortDialog$Sort(MyTableSortDialog dialog_1)
 {
  dialog = dialog_1;
 }

 @Override
 public void run()
 {
  MyTableSortDialog$Clock clock = new MyTableSortDialog$Clock(dialog);
  clock.start();

  setPriority(MIN_PRIORITY);

  MyUtil.setWaitCursor((Component)MyUtil.mainWindow);

  // Cleared here so that an earlier Stop does not make runSort return at once.
  dialog.aborted = false;

  boolean sorted = false;
  try
  {
   if (dialog.runSort())
   {
    sorted = true;
   }
  }
  catch (Throwable e)
  {
   MyUtil.showException(e, dialog);
  }

  clock.updateDisplay();
  clock.stopped = true;
  dialog.statusLabel.setText("");

  MyUtil.setDefaultCursor(MyUtil.mainWindow);

  dialog.setControlsEnabled(true);

  MyUtil.collectGarbage();

  if (dialog.aborted)
  {
   MyUtil.showMessage(
    MyUtil.translate("Information"),
    MyUtil.translate("You have aborted the process."),
    (java.awt.Component)dialog);
  }
  else if (sorted)
  {
   dialog.setVisible(false);
  }
  dialog.sortStarted = false;
 }

 private MyTableSortDialog dialog;

}
