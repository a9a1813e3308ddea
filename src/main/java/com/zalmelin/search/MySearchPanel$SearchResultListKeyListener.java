/*
 * Result-list key listener: a Delete with no modifier keys removes the selected row through the
 * panel's deleteRow. Any error is shown rather than passed back to the event dispatcher.
 */
package com.zalmelin.search;

import com.zalmelin.util.MyUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class MySearchPanel$SearchResultListKeyListener extends KeyAdapter {

	private MySearchPanel searchPanel;

	public MySearchPanel$SearchResultListKeyListener(MySearchPanel panel) {
		searchPanel = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		try {

			int i;

			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				// Any held modifier makes getModifiers non-zero, so Shift+Delete and similar keys
				// do nothing here.
				if (event.getModifiers() == 0) {
					i = searchPanel.resultList.getSelectedIndex();
					if (i >= 0) {
						searchPanel.deleteRow(i);
					}
				}
			}

			super.keyPressed(event);
		}
		catch (Throwable e) {
			MyUtil.showException(e);
		}
	}

}
