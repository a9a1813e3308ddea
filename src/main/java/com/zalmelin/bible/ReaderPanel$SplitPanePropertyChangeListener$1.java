/*
 * Runs after the split pane divider moves, so that each built panel can adjust to its new size.
 * The dictionary and notes panels redo their layout, the Bible panel reapplies toolbar visibility,
 * the search, analyzer and cross-reference panels update their bubble icons, and the bookmark
 * panel aborts its search. Each panel is checked for null because any of them may have failed to
 * build. In full mode the application layout is also refreshed, but only while the divider is in
 * the middle.
 */
package com.zalmelin.bible;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

class ReaderPanel$SplitPanePropertyChangeListener$1 implements Runnable {
  private ReaderPanel$SplitPanePropertyChangeListener listener;
  
    ReaderPanel$SplitPanePropertyChangeListener$1(ReaderPanel$SplitPanePropertyChangeListener listener) {
    this.listener = listener;
    }

    @Override
    public void run() {
      try {            
        if (listener.panel.fullMode) {
          if (listener.panel.splitPane.isDividerInMiddle()) {
            AppUIUtil.refreshLayout();
          }
        }
        if (listener.panel.panels.dictPanel != null) {
          listener.panel.panels.dictPanel.refreshLayout();          
        }
        if (listener.panel.panels.secondDictPanel != null) {
          listener.panel.panels.secondDictPanel.refreshLayout();
        }
        if (listener.panel.panels.bible != null) {
          listener.panel.panels.bible.applyToolbarVisibility();
        }
        if (listener.panel.panels.search != null) {
          listener.panel.panels.search.updateBubbleIcon();
        }
        if (listener.panel.panels.searchAnalyzer != null) {
          listener.panel.panels.searchAnalyzer.updateBubbleIcon();              
        }
        if (listener.panel.panels.bookmarkPanel != null) {
          listener.panel.panels.bookmarkPanel.abortSearch();
        }
        if (listener.panel.panels.crossReferencePanel != null) {
          listener.panel.panels.crossReferencePanel.updateBubbleIcon();
        }
      } catch (Throwable t) {
        // A Throwable from one panel skips the calls after it and is shown to the user.
        MyUtil.showException(t);
      }
    }
}
