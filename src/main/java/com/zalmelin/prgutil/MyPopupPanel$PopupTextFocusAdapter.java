/*
 * Hides the popup panel as soon as its text pane loses keyboard focus, so moving focus elsewhere
 * dismisses it; gaining focus does nothing.
 */
package com.zalmelin.prgutil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

public class MyPopupPanel$PopupTextFocusAdapter extends FocusAdapter {

	private MyPopupPanel panel;

	public MyPopupPanel$PopupTextFocusAdapter(MyPopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent arg0) {
	}

	@Override
	public void focusLost(FocusEvent arg0) {

		panel.setVisible(false);
	}
}
