package com.zalmelin.uiutil;

import javax.swing.Action;
import javax.swing.JCheckBox;

public class MyCheckBox extends JCheckBox {
	/**
	 * Free value for callers to attach; this class never reads it.
	 */
	public Object tag;

	public MyCheckBox() {
		super();
	}

	public MyCheckBox(String text) {
		super(text);
	}

	public MyCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public MyCheckBox(Action a) {
		super(a);
	}
}
