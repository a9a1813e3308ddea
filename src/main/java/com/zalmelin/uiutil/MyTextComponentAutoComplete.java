/*
 * Adds word completion to a MyTextField. scheduleShow starts a delayed thread that later calls
 * showCompletions, which takes the word ending at the caret and builds a popup panel held in
 * panel. The other public methods act on that panel while it exists. requestCount is shared with
 * the delayed threads: each hide or new schedule raises it, which cancels any show still waiting.
 */
package com.zalmelin.uiutil;

import java.awt.Point;

import javax.swing.text.BadLocationException;

public class MyTextComponentAutoComplete {

	MyTextField textField;
	String prefix;
	MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener filterListener;
	MyTextComponentAutoComplete$AutoCompletePanel panel;

	public MyTextComponentAutoComplete(MyTextField textField,
			MyTextComponentAutoComplete$MyTextComponentAutoCompleteFilterListener filterListener, String prefix) {
		this.textField = textField;
		this.filterListener = filterListener;
		this.prefix = prefix;
	}

	// Raised on every show or hide request; a delayed show only runs if no newer request came in
	int requestCount = 0;

	public final void scheduleShow(int pos) {
		MyTextComponentAutoComplete$ShowLaterThread showLaterThread = new MyTextComponentAutoComplete$ShowLaterThread(this, pos);
		showLaterThread.start();
	}

	public final void showCompletions(int minSearchPrefixLength) {
		hideCompletions();

		int oldCaretPos = textField.getSelectionStart();
		int oldCaretEnd = textField.getSelectionEnd();
		// No popup is shown while a range of text is selected.
		if (oldCaretPos != oldCaretEnd)
			return;

		Point showPopupAtPointOnTextField = null;
		try {
			showPopupAtPointOnTextField = textField.modelToView(oldCaretEnd).getLocation();
		} catch (BadLocationException e) {
			e.printStackTrace();
			return;
		}

		int start, end;
		final String word = " ,.;/\\+%=|$#&@*\r\n\t\u00a0-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";

		// get last word from textPane text
		String textPaneText = textField.getText();
		int lastWordEnd = 0;
		// Scans back from the character before the caret to the first whitespace or listed
		// separator, e.g. "ab cd" with the caret at 5 stops at index 2, giving lastWordEnd 3 and
		// curText "cd"; with no separator the word starts at 0.
		for (int i = oldCaretEnd - 1; i >= 0; i--) {
			char ch;
			if (Character.isWhitespace(ch = textPaneText.charAt(i))
					|| word.indexOf(ch) != -1) {
				lastWordEnd = i + 1;
				break;
			}
		}
		if (lastWordEnd > oldCaretEnd) {
			return;
		}

		// get text from start of word
		int lastWordStart = lastWordEnd;
		String curText = textPaneText.substring(lastWordEnd, oldCaretEnd);
		// The argument is a minimum length, e.g. 2 rejects a single typed letter.
		if (curText.length() < minSearchPrefixLength)
			return;
		start = lastWordStart;
		end = oldCaretEnd;

		panel = new MyTextComponentAutoComplete$AutoCompletePanel(this, start, end, curText, showPopupAtPointOnTextField);
		// A panel whose filter returned nothing was never shown, so it is dropped, and isShowing
		// and the delegating methods then see no popup.
		if (panel.list == null || panel.list.getModel().getSize() == 0)
			panel = null;
	}

	public final void hideCompletions() {
		requestCount++;
		if (panel != null)
			panel.hide();
	}

	public final void selectPrevious() {
		if (panel != null)
			panel.selectPrevious();
	}

	public final void selectNext() {
		if (panel != null)
			panel.selectNext();
	}

	public final boolean acceptSelection() {
		if (panel != null)
			return panel.acceptSelection();
		return false;
	}

	public final boolean isShowing() {
		if (panel != null && panel.popup.isVisible())
			return true;
		return false;
	}

	public final int getSelectedIndex() {
		if (panel != null)
			return panel.list.getSelectedIndex();
		return -1;
	}
}
