/*
 * Runnable that shows the entry at index in the panel, first copying its headword into the search
 * field when loadText is set; errors go to MyUtil.showException.
 */
package com.zalmelin.dict;

import com.zalmelin.db.MyDictDb;
import com.zalmelin.util.MyUtil;

class MyDictPanel$1 implements Runnable {
	private MyDictPanel panel;
	private final boolean loadText;
	private final MyDictDb db;
	private final int index;
	
	MyDictPanel$1(MyDictPanel dictpanel, boolean loadtext, MyDictDb mydictdb,
			int entryindex) {
		panel = dictpanel;
		loadText = loadtext;
		db = mydictdb;
		index = entryindex;
	}

	public void run() {
		try {
			if(loadText) {
				String headword = db.getHeadword(index);
				// The listener is off during setText so this programmatic text change does not run
				// a lookup; the finally block turns it back on even if setText throws.
				panel.textFieldDocumentListener.enabled = false;
				try {
					panel.searchField.setText(headword);
				}
				finally {
					panel.textFieldDocumentListener.enabled = true;
				}
			}
			panel.showEntry(index);			
		}
		catch(Throwable e) {
			MyUtil.showException(e);
		}
	}
}
