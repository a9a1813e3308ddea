/*
 * Reacts to a settled selection in the result list by scrolling the selected row into view and
 * passing its index to panel.selectListItem; errors are shown rather than thrown.
 */
package com.zalmelin.dict;

import com.zalmelin.util.MyUtil;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//this listener listens to JList of headwords
public class MyDictPanel$DictListListSelectionListener implements ListSelectionListener {
	private MyDictPanel panel;
	private boolean active;
	public MyDictPanel$DictListListSelectionListener(MyDictPanel dictpanel) {
		panel = dictpanel;
		active = true;
	}
	public void valueChanged(ListSelectionEvent listselectionevent) {
		// Only the final event of a selection change is handled, so dragging through rows does not
		// open each one; a cleared selection (-1) stops at the index check.
		if(listselectionevent.getValueIsAdjusting()) return;
		if(!active) return;
		
		try {
			int i = panel.resultList.getSelectedIndex();
			if(i == -1) return;
			panel.resultList.ensureIndexIsVisible(i);
			panel.selectListItem(i, 1);
		} 
		catch (Throwable innerThrowable) {
			MyUtil.showException(innerThrowable);
		}
	}

}
