/*
 * Runnable that keeps a scroll position and, when run, applies it to the vertical scroll bar of
 * the panel's dictLayout.
 */
package com.zalmelin.bible;

class MyBiblePanel$3 implements Runnable {
    
    
    private MyBiblePanel biblePanel;

  private int scrollPosition;

    MyBiblePanel$3(MyBiblePanel panel, int scrollPos) {
    biblePanel = panel;
    scrollPosition = scrollPos;
  }

  public void run() {
    biblePanel.dictLayout.getVerticalScrollBar().setValue(scrollPosition);
  }
}
