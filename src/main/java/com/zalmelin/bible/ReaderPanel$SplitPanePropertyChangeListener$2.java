/*
 * Runs after any property change of the split pane and updates the search panel's maximize icon,
 * skipping it when the search panel was not built; errors are shown through MyUtil.showException.
 */
package com.zalmelin.bible;

import com.zalmelin.util.MyUtil;

class ReaderPanel$SplitPanePropertyChangeListener$2 implements Runnable {
  private ReaderPanel$SplitPanePropertyChangeListener listener;
  
    ReaderPanel$SplitPanePropertyChangeListener$2(ReaderPanel$SplitPanePropertyChangeListener listener) {
    this.listener = listener;
    }

    @Override
    public void run() {
      try {
        if (listener.panel.panels.search != null) {
          listener.panel.panels.search.updateMaximizeIcon();
        }
      } catch (Throwable t) {
        MyUtil.showException(t);
      }
    }
}
