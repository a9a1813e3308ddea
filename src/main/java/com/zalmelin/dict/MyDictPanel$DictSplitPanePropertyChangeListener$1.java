/*
 * Event-thread task run after a divider move: when the divider sits in the middle it first
 * refreshes the application layout, then refreshes the panel's layout; errors are shown, not
 * thrown.
 */
package com.zalmelin.dict;

import com.zalmelin.prgutil.AppUIUtil;
import com.zalmelin.util.MyUtil;

class MyDictPanel$DictSplitPanePropertyChangeListener$1 implements Runnable  {
	private MyDictPanel$DictSplitPanePropertyChangeListener listener;
	MyDictPanel$DictSplitPanePropertyChangeListener$1(MyDictPanel$DictSplitPanePropertyChangeListener listener) {
		this.listener = listener;
	}
	
	public void run() {
        try {
            if(listener.panel.splitPane.isDividerInMiddle()) {
                AppUIUtil.refreshLayout();
            }
            listener.panel.refreshLayout();
        }
        catch(Throwable e) {
            MyUtil.showException(e);
        }
	    
	}
};
