/*
 * Runnable queued by acceptSelection: unless the replaced range was empty and began at the given
 * position, it collapses the text field's selection to a caret at that position.
 */
package com.zalmelin.uiutil;

class MyTextComponentAutoComplete$AutoCompletePanel$2 implements Runnable {
			private final int position;
			private MyTextComponentAutoComplete$AutoCompletePanel panel;

			MyTextComponentAutoComplete$AutoCompletePanel$2(MyTextComponentAutoComplete$AutoCompletePanel panel, int position) {
				this.panel = panel;
				this.position = position;
			}

			@Override
			public void run() {
				if (panel.start != position || panel.end != position)
					panel.owner.textField.select(position, position);
			}
		}
