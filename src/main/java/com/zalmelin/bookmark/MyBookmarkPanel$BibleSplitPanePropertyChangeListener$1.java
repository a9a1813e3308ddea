/*
 * Runs on the event thread after the bookmark panel's divider moves: if the divider sits in the
 * middle it refreshes the application layout, then it reapplies toolbar visibility on the embedded
 * Bible panel.
 */
package com.zalmelin.bookmark;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

class MyBookmarkPanel$BibleSplitPanePropertyChangeListener$1
	implements Runnable {

    private MyBookmarkPanel$BibleSplitPanePropertyChangeListener listener;
    
    MyBookmarkPanel$BibleSplitPanePropertyChangeListener$1(
        MyBookmarkPanel$BibleSplitPanePropertyChangeListener thelistener) {
        this.listener=thelistener;
	}

	@Override
	public void run() {
	  try {
	    // A collapsed pane skips the relayout but still gets its toolbars reapplied.
	    if (listener.panel.splitPane.isDividerInMiddle()) {
		  AppUIUtil.refreshLayout();
		}
		listener.panel.panels.bible.applyToolbarVisibility();
	  } catch (Throwable e) {
	    MyUtil.showException(e);
	  }
	}
}
