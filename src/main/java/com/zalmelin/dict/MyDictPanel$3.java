/*
 * Runnable that recomputes the tab layout through panel.updateTabLayout(false).
 */
package com.zalmelin.dict;

class MyDictPanel$3 implements Runnable {
	private MyDictPanel panel;
	
	MyDictPanel$3(MyDictPanel dictpanel) {
		panel = dictpanel;
	}

	public void run() {
		panel.updateTabLayout(false);
	}
}
