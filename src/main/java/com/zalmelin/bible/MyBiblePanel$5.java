/*
 * Runnable that is built with a scroll position and, when run, writes it to the vertical scroll
 * bar of the panel's dictLayout.
 */
package com.zalmelin.bible;

class MyBiblePanel$5 implements Runnable {
    
    private MyBiblePanel biblePanel;
  private final int scrollPosition;

    MyBiblePanel$5(MyBiblePanel panel, int scrollPos) {
    biblePanel = panel;
    scrollPosition = scrollPos;
  }

  public void run() {
    biblePanel.dictLayout.getVerticalScrollBar().setValue(scrollPosition);
  }
}
