/*
 * Runnable that asks the listener's field to schedule its completion list, held to the field's
 * minLength.
 */
package com.zalmelin.uiutil;

class AutoCompleteRefresher implements Runnable {
	private MyTextField$MyAutoCompleteKeyListener listener;
	AutoCompleteRefresher(MyTextField$MyAutoCompleteKeyListener listener) { super(); this.listener = listener; }
	@Override
	public void run() {listener.textField.autoComplete.scheduleShow(listener.textField.minLength); }
}
