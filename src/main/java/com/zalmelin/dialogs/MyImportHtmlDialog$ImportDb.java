/*
 * Runs the owner dialog's convertFile on a low-priority background thread under a wait cursor,
 * then restores the cursor, re-enables the dialog's controls and calls taskFinished.
 */
package com.zalmelin.dialogs;

import com.zalmelin.util.MyUtil;

import java.awt.Component;

public class MyImportHtmlDialog$ImportDb extends java.lang.Thread {
  private com.zalmelin.dialogs.MyImportHtmlDialog owner;

  public MyImportHtmlDialog$ImportDb (com.zalmelin.dialogs.MyImportHtmlDialog u) {
    owner=u;
  }

  @Override
  public void run() {
    this.setPriority(Thread.MIN_PRIORITY);
    
    MyUtil.setWaitCursor((Component) MyUtil.mainWindow);
    // Catching Throwable lets the cleanup below run after a failed conversion too.
    try {
      owner.convertFile();
    } catch (Throwable e) {
      MyUtil.showException(e, owner);
    }
    MyUtil.setDefaultCursor(MyUtil.mainWindow);
    owner.setControlsEnabled(true);
    MyUtil.taskFinished();
  }

}
