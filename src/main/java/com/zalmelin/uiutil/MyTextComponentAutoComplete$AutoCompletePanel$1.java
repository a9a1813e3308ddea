/*
 * Mouse listener on the completion list: a single click accepts the selected entry, then records
 * the text field's selection and passes MyUtil.runOnEdt a check that resets the caret if that
 * selection moves afterwards.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

		class MyTextComponentAutoComplete$AutoCompletePanel$1 extends MouseAdapter {
			MyTextComponentAutoComplete$AutoCompletePanel panel;

			MyTextComponentAutoComplete$AutoCompletePanel$1(MyTextComponentAutoComplete$AutoCompletePanel panel) {
				super();
				this.panel = panel;
			}

			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 1) {
					panel.acceptSelection();
					final int oldSelStart = panel.owner.textField.getSelectionStart();
					final int oldSelEnd = panel.owner.textField.getSelectionEnd();
					MyUtil.runOnEdt(
							new MyTextComponentAutoComplete$AutoCompletePanel$1$1(this, oldSelStart, oldSelEnd));
				}
			}
		}
