/*
 * Runnable that repaints the field, so its hint follows focus loss.
 */
package com.zalmelin.uiutil;

class FocusLossRepainter implements Runnable {
	private MyTextField textField;
	FocusLossRepainter(MyTextField field) { super(); this.textField = field; }
	@Override
	public void run() { textField.repaint(); }
}
