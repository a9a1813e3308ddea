/*
 * Sets the icon of the embedded Bible panel's maximize button from the divider state of the reader
 * panel's split pane: the minimize icon when that divider is not in the middle, the maximize icon
 * when it is.
 */
package com.zalmelin.bookmark;

import com.zalmelin.prgutil.SpecUtil;
import com.zalmelin.util.MyUtil;

class MyBookmarkPanel$BibleSplitPanePropertyChangeListener$2
	implements Runnable {
  private MyBookmarkPanel$BibleSplitPanePropertyChangeListener listener;
  
  MyBookmarkPanel$BibleSplitPanePropertyChangeListener$2(
        MyBookmarkPanel$BibleSplitPanePropertyChangeListener thelistener) {
        this.listener=thelistener;
	}
	
	@Override
	public void run() {
	  try {
	    MyBookmarkPanel self=listener.panel;
	    // Returns without touching the icon while the reader panel or its split pane is null.
	    if (self.panels.readerPanel==null ||
	      self.panels.readerPanel.splitPane==null) return;
	    if (!self.
	        panels.readerPanel.splitPane.isDividerInMiddle()) {
	      self.panels.bible.maximizeButton.
	        setIcon(SpecUtil.getMinimizeIcon());
	    } else {
	      self.panels.bible.maximizeButton.
	        setIcon(SpecUtil.getMaximizeIcon());
	    }
	  } catch (Throwable e) {
	    MyUtil.showException(e);
	  }
   }
}
