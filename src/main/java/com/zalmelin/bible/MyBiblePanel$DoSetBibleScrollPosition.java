/*
 * Runnable holding one scroll position; when run, it sets the vertical scroll bar of the panel's
 * dictLayout to that value, so the move can be queued.
 */
package com.zalmelin.bible;

import javax.swing.JScrollBar;

class MyBiblePanel$DoSetBibleScrollPosition implements Runnable {
    
    private int position;
    private MyBiblePanel biblePanel;

    MyBiblePanel$DoSetBibleScrollPosition(MyBiblePanel panel, int position) {
    biblePanel = panel;
    this.position = position;
  }

    public void run() {
      JScrollBar sb = biblePanel.dictLayout.getVerticalScrollBar();
      sb.setValue(position);
    }
}
