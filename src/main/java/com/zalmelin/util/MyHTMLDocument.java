package com.zalmelin.util;

import com.zalmelin.uiutil.MyTextPane;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The HTML document of the program's text panes, with the same modified flag and undo grouping
 * as MyDocument.
 */
public class MyHTMLDocument extends HTMLDocument {

	private static final long serialVersionUID = 1L;

	/** Edits are recorded for undo only while this is set. */
	public boolean listening = false;
	/** The pane whose undo manager gets the edits (set by MyTextPane.setUndoTracking). */
	public MyTextPane textPane = null;
	protected boolean modified = false;

	public MyHTMLDocument() {
		super();
	}

	public MyHTMLDocument(StyleSheet styles) {
		super(styles);
	}

	public void setListening(boolean listening) {
		this.listening = listening;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		super.insertString(offset, str, a);
		if (str != null && str.length() > 0) {
			modified = true;
		}
	}

	public void remove(int offset, int length) throws BadLocationException {
		super.remove(offset, length);
		if (length > 0) {
			modified = true;
		}
	}

	/** Inserts; with noBreak the edit is undone and redone together with the one before it. */
	public void insertWithUndo(int offset, String str, boolean noBreak) throws BadLocationException {
		setNoBreak(noBreak);
		try {
			insertString(offset, str, null);
		} finally {
			setNoBreak(false);
		}
	}

	/** Removes; with noBreak the edit is undone and redone together with the one before it. */
	public void removeWithUndo(int offset, int length, boolean noBreak) throws BadLocationException {
		setNoBreak(noBreak);
		try {
			remove(offset, length);
		} finally {
			setNoBreak(false);
		}
	}

	private void setNoBreak(boolean noBreak) {
		if (textPane != null && textPane.undoManager != null) {
			textPane.undoManager.noBreak = noBreak;
		}
	}
}
