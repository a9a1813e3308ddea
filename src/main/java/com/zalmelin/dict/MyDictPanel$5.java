package com.zalmelin.dict;

import com.zalmelin.prgutil.AppUtil;

import java.awt.Toolkit;
import java.awt.event.ComponentEvent;

class MyDictPanel$5 implements Runnable {
	private MyDictPanel panel;
	
	MyDictPanel$5(MyDictPanel dictpanel) {
		panel = dictpanel;
	}

	public void run() {
	    // Rebuilds the panel, then forces the main window to lay out again.
	    panel.rebuildLayout();
	    

	    //make sure the main panel and its parent are laid out again
	    AppUtil.mainFrame.invalidate();
	    // The parent can be null when the main panel is not inside a container.
	    if(AppUtil.mainFrame.getParent() != null) AppUtil.mainFrame.getParent().invalidate();
	    //post a resize event for the main panel
	    ComponentEvent componentevent = new ComponentEvent(
                AppUtil.mainFrame,
                ComponentEvent.COMPONENT_RESIZED);
	    // The resize event is queued, so resize listeners run later, after the invalidations
	    // above.
	    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(componentevent);
	}
}
