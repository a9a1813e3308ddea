/*
 * Presses the notes panel's new button in code through its actionPerformed, in the same way as for
 * bookmarks, and reports any Throwable to the user.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

import java.awt.event.ActionEvent;

class ReaderPanel$3 implements Runnable {
  private ReaderPanel panel;

    @Override
    public void run() {
      try {
        ActionEvent e2 = new ActionEvent(panel.panels.secondDictPanel.newButton, 0, "");
        panel.panels.secondDictPanel.actionPerformed(e2);
      } catch (Throwable t) {
        MyUtil.showException(t);
      }
    }

    ReaderPanel$3(ReaderPanel panel) {
        this.panel = panel;
    }
}
