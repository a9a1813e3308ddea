/*
 * Runnable that repaints the field, so its hint follows focus gain.
 */
package com.zalmelin.uiutil;

class FocusGainRepainter implements Runnable {
	private MyTextField textField;
	FocusGainRepainter(MyTextField field) { super(); this.textField = field; }
	@Override
	public void run() { textField.repaint(); }
}
