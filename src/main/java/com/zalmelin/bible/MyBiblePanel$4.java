/*
 * Runnable that refreshes the panel's tab scroll icon, invalidates the main frame and its parent,
 * and then queues a resize event for the frame.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUtil;

import java.awt.Toolkit;
import java.awt.event.ComponentEvent;

class MyBiblePanel$4 implements Runnable {
    
    
    private MyBiblePanel biblePanel;

    MyBiblePanel$4(MyBiblePanel panel) {
    biblePanel = panel;
  }

  public void run() {
    biblePanel.updateTabScrollIcon();
    AppUtil.mainFrame.invalidate();
    if (AppUtil.mainFrame.getParent() != null) AppUtil.mainFrame.getParent().invalidate();
    // The id 101 is ComponentEvent.COMPONENT_RESIZED; the event is posted to the system queue, so
    // it is handled later.
    ComponentEvent event1 = new ComponentEvent(AppUtil.mainFrame, 101);
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event1);
  }
}
