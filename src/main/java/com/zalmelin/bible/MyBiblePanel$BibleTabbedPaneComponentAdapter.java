/*
 * Each time the Bible tabbed pane is resized, this adapter asks the panel to recompute its tab
 * height, passing false.
 */
package com.zalmelin.bible;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MyBiblePanel$BibleTabbedPaneComponentAdapter extends ComponentAdapter {
    
    private MyBiblePanel biblePanel;

    public MyBiblePanel$BibleTabbedPaneComponentAdapter(MyBiblePanel panel) {
    biblePanel = panel;
  }

    public void componentResized(ComponentEvent e) {
        biblePanel.updateTabHeight(false);
    }
}
