/*
 * Runnable queued after a click accepts a completion. It compares the text field's selection
 * recorded at click time with the current one. If either bound has moved, it collapses the
 * selection to a caret at the recorded end.
 */
package com.zalmelin.uiutil;

class MyTextComponentAutoComplete$AutoCompletePanel$1$1 implements Runnable {
			private MyTextComponentAutoComplete$AutoCompletePanel$1 listener;
			private final int start;
			private final int end;

			MyTextComponentAutoComplete$AutoCompletePanel$1$1(MyTextComponentAutoComplete$AutoCompletePanel$1 listener, int oldSelStart, int oldSelEnd) {
				this.listener = listener;
				this.start = oldSelStart;
				this.end = oldSelEnd;
			}

			@Override
			public void run() {
				int curSelStart = listener.panel.owner.textField.getSelectionStart();
				int curSelEnd = listener.panel.owner.textField.getSelectionEnd();
				if (start != curSelStart || end != curSelEnd)
					listener.panel.owner.textField.select(end, end);
			}
		}
