/*
 * Runnable that refreshes the panel content and reports any Throwable through MyUtil.showException
 * instead of letting it escape.
 */
package com.zalmelin.dict;

import com.zalmelin.util.MyUtil;

class MyDictPanel$4 implements Runnable {
	private MyDictPanel panel;
	
	MyDictPanel$4(MyDictPanel dictpanel) {
		panel = dictpanel;
	}

	public void run() {
		try {
			panel.refreshContent();
		}
		catch(Throwable e) {
			MyUtil.showException(e);
		}
	}
}
