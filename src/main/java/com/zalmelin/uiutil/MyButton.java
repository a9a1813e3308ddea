package com.zalmelin.uiutil;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

public final class MyButton extends JButton {
	public MyButton(String text) {
		this(text, null);
	}

	public MyButton(String text, Icon icon) {
		this(text, icon, null);
	}

	/**
	 * Pins minimum, maximum and preferred size to the size computed from the initial text and
	 * icon.
	 */
	public MyButton(String text, Icon icon, String action) {

		super(text, icon);
		Dimension d = new Dimension(this.getPreferredSize().width,
				this.getPreferredSize().height);
		this.setPreferredSize(d);
		this.setMaximumSize(d);
		this.setMinimumSize(d);

		if (action != null) {
			this.setActionCommand(action);
		}
	}
}
