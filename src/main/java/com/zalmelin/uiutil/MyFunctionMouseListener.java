package com.zalmelin.uiutil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A double-click on an entry of the filter dialog's operation list pastes it, as the Paste button
 * does.
 */
public class MyFunctionMouseListener extends MouseAdapter {

	private MyFilterDialog dialog;

	MyFunctionMouseListener(MyFilterDialog dialog) {
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			dialog.pasteButton.doClick();
		}
	}
}
