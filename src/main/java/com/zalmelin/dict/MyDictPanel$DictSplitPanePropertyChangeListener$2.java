/*
 * Task that calls panel.refreshSplitPane and reports any Throwable through MyUtil.showException
 * instead of letting it reach the caller.
 */
package com.zalmelin.dict;

import com.zalmelin.util.MyUtil;

class MyDictPanel$DictSplitPanePropertyChangeListener$2 implements Runnable  {
	private MyDictPanel$DictSplitPanePropertyChangeListener listener;
	MyDictPanel$DictSplitPanePropertyChangeListener$2(MyDictPanel$DictSplitPanePropertyChangeListener listener) {
		this.listener = listener;
	}
	
	public void run() {
        try {
        	listener.panel.refreshSplitPane();
        }
        catch(Throwable e) {
            MyUtil.showException(e);
        }
	    
	}
};
