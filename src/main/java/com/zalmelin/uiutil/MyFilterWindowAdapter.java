package com.zalmelin.uiutil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the filter dialog's window counts as Cancel.
 */
public class MyFilterWindowAdapter extends WindowAdapter {

	private MyFilterDialog dialog;

	MyFilterWindowAdapter(MyFilterDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e) {
		dialog.cancelButton.doClick();
	}
}
