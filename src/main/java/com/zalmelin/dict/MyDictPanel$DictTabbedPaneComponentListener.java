/*
 * Recomputes the tab layout each time the tabbed pane is resized by calling
 * panel.updateTabLayout(false).
 */
package com.zalmelin.dict;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MyDictPanel$DictTabbedPaneComponentListener extends ComponentAdapter {
	private MyDictPanel panel;
	public MyDictPanel$DictTabbedPaneComponentListener(MyDictPanel dialog) {
		panel = dialog;
	}
	
	public void componentResized(ComponentEvent e) {
		panel.updateTabLayout(false);
	}
}
