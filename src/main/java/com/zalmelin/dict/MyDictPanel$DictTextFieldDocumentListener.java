/*
 * Runs a lookup whenever text is inserted into or removed from the search field; attribute changes
 * are ignored, and an enabled flag lets other code silence the listener.
 */
package com.zalmelin.dict;

import com.zalmelin.util.MyUtil;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//DICT PANEL TextField
public class MyDictPanel$DictTextFieldDocumentListener implements DocumentListener {
	private MyDictPanel panel;
	/**
	 * Other code clears this around programmatic edits of the search field so that they trigger no
	 * lookup.
	 */
	public boolean enabled;
	public MyDictPanel$DictTextFieldDocumentListener(MyDictPanel dialog) {
		panel = dialog;
		enabled = true;
	}
	
	public void insertUpdate(DocumentEvent documentevent) {
		if(!enabled) return;

		// Clearing enabled keeps a text change made by lookupText from re-entering this method;
		// the catch of Throwable ensures the later reset is always reached.
		enabled = false;
        try {
    		// The field's own eventsEnabled is likewise off during the lookup and restored in
    		// finally.
    		panel.searchField.eventsEnabled = false;
            panel.lookupText();
        }
        catch(Throwable e) {
            MyUtil.showException(e);
        }
        finally {
    		panel.searchField.eventsEnabled = true;
        }
		enabled = true;
	}
	
	public void removeUpdate(DocumentEvent documentevent) {
		if(!enabled) return;
		enabled = false;
        try {        	
            panel.searchField.eventsEnabled = false;
            panel.lookupText();
        }
        catch(Throwable e) {
            MyUtil.showException(e);
        }
        finally {
            panel.searchField.eventsEnabled = true;
        }
		enabled = true;
	}
	
	 public void changedUpdate(DocumentEvent documentevent) {}

}
