/*
 * Runnable that refreshes the panel for the current tab without scrolling, rethrowing the checked
 * BadLocationException unchecked so it fits Runnable.run.
 */
package com.zalmelin.dict;

import javax.swing.text.BadLocationException;

class MyDictPanel$2 implements Runnable {
	private MyDictPanel panel;
	
	MyDictPanel$2(MyDictPanel dictpanel) {
		panel = dictpanel;
	}

	public void run() {
		try {
			panel.tabbedPaneChangeListener.refreshPanel(false);
		}
		catch(BadLocationException e) {
			throw new RuntimeException(e);
		}
	}
}
