/*
 * Presses the bookmark panel's new-category button in code by passing an ActionEvent with that
 * button as source to the panel's actionPerformed, and reports any Throwable through
 * MyUtil.showException instead of throwing it.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;

class ReaderPanel$2 implements Runnable {
  private ReaderPanel panel;

    @Override
    public void run() {
      try {
        ActionEvent e2 = new ActionEvent(panel.panels.bookmarkPanel.newCategoryButton, 0, "");
        panel.panels.bookmarkPanel.actionPerformed(e2);
      } catch (Throwable t) {
        MyUtil.showException(t);
      }
    }

    ReaderPanel$2(ReaderPanel panel) {
        this.panel = panel;
    }
}
