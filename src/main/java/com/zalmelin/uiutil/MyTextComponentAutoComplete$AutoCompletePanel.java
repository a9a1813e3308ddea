/*
 * Popup listing completions for the word at [start, end) in the owner's text field. The
 * constructor fills a single-selection list from the owner's filter listener and shows it below
 * the caret. selectPrevious and selectNext move through the entries with wrap-around.
 * acceptSelection puts the chosen string in place of the word and hides the popup.
 */
package com.zalmelin.uiutil;

import com.zalmelin.util.MyUtil;
import com.zalmelin.util.MyVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;

public class MyTextComponentAutoComplete$AutoCompletePanel {
	JList list;
	JPopupMenu popup;
	int start, end;
	MyTextComponentAutoComplete owner;

	public MyTextComponentAutoComplete$AutoCompletePanel(MyTextComponentAutoComplete owner, int start, int end,
			String curText, Point showPopupAtPointOnTextField) {
		this.owner = owner;
		try {
			this.start = start;
			this.end = end;

			// Create a popup menu
			popup = new JPopupMenu();
			popup.removeAll();
			popup.setOpaque(false);
			popup.setBorder(null);
			popup.setFocusable(false);
			list = (JList) createContent(curText);
			// A null or empty candidate list returns before showing anything, and the owner then
			// discards this panel.
			if (list == null || list.getModel().getSize() == 0)
				return;
			popup.add(list, BorderLayout.CENTER);

			// The offsets put the popup just under the caret's line, e.g. a caret at (40, 3) in a
			// 20-pixel-high field gives (42, 18).
			popup.show(owner.textField, showPopupAtPointOnTextField.x + 2,
					showPopupAtPointOnTextField.y + owner.textField.getHeight() - 5);

		} catch (Throwable tt) {
			MyUtil.showException(tt);
		}
	}

	Component createContent(String curText) {
		MyVector filteredList = owner.filterListener.filter(owner.textField, curText,
				owner.prefix);
		if (filteredList == null)
			return null;

		JList ret = new JList(filteredList.toArray());
		ret.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
		ret.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ret.addMouseListener(new MyTextComponentAutoComplete$AutoCompletePanel$1(this));
		return ret;
	}

	public final void hide() {
		popup.setVisible(false);
		// The owner's reference is cleared only if it still points here, so hiding an older panel
		// cannot drop a newer one.
		if (owner.panel == this)
			owner.panel = null;
	}

	public final boolean acceptSelection() {
		if (list.getSelectedValue() != null) {
			try {
				String s = (String) list.getSelectedValue();
				owner.textField.select(start, start);
				// The typed word is removed and the choice inserted in its place, e.g. start 4 and
				// end 7 removes 3 characters, then inserts the whole entry at 4.
				owner.textField.getDocument().remove(start, end - start);
				owner.textField.getDocument().insertString(start, s, null);
				int newSelStart = owner.textField.getSelectionStart();
				owner.textField.requestFocus();
				final int pos = newSelStart;
				MyUtil.runOnEdt(
						new MyTextComponentAutoComplete$AutoCompletePanel$2(this, pos));
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			hide();
			return true;
		}
		return false;
	}

	public final void selectPrevious() {
		int selectionModelMaxIndex = list.getSelectedIndex();
		// Stepping back from no selection or from index 0 wraps to the last entry, e.g. a size of
		// 5 gives 4; an empty list stays at -1 and selects nothing.
		if (selectionModelMaxIndex == -1)
			selectionModelMaxIndex = list.getModel().getSize() - 1;
		else
			selectionModelMaxIndex--;
		if (selectionModelMaxIndex < 0)
			selectionModelMaxIndex = list.getModel().getSize() - 1;
		if (selectionModelMaxIndex != -1)
			selectIndex(selectionModelMaxIndex);
	}

	public final void selectNext() {
		int selectionModelMaxIndex = list.getSelectedIndex();
		if (selectionModelMaxIndex == -1)
			selectionModelMaxIndex = 0;
		else
			selectionModelMaxIndex++;
		// Stepping past the last entry wraps to 0, e.g. index 4 of 5 becomes 0.
		if (selectionModelMaxIndex > list.getModel().getSize() - 1)
			selectionModelMaxIndex = 0;
		if (selectionModelMaxIndex != -1)
			selectIndex(selectionModelMaxIndex);
	}

	/**
	 * Selects the entry at the given index in the list.
	 */
	private void selectIndex(int index) {
		list.setSelectedIndex(index);
	}
}
