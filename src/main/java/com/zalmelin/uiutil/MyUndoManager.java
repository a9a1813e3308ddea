package com.zalmelin.uiutil;

import java.util.IdentityHashMap;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import com.zalmelin.util.MyVector;

/**
 * UndoManager that keeps one no-break flag (Boolean) per edit in noBreakFlags. A flagged edit is
 * undone and redone together with its neighbour (MyTextPane's undo and redo actions). The document
 * sets noBreak before it makes an edit that belongs to the previous one.
 */
public class MyUndoManager extends UndoManager {

	private static final long serialVersionUID = 1L;

	/**
	 * Parallel to the manager's edits.
	 */
	public MyVector noBreakFlags = new MyVector();

	/**
	 * Flag given to the next edits added.
	 */
	public boolean noBreak = false;

	private IdentityHashMap flags = new IdentityHashMap();

	public synchronized boolean addEdit(UndoableEdit anEdit) {
		return addEdit(anEdit, noBreak);
	}

	public synchronized boolean addEdit(UndoableEdit anEdit, boolean noBreak) {
		flags.put(anEdit, Boolean.valueOf(noBreak));
		boolean result = super.addEdit(anEdit);
		syncFlags();
		return result;
	}

	private void syncFlags() {
		if (edits.size() == noBreakFlags.size() + 1) {
			// only an append makes the list one longer; trims and merges never do
			noBreakFlags.add(flagOf(edits.lastElement()));
			return;
		}
		// Edits were trimmed (redo tail or limit) or merged: build the list again.
		noBreakFlags.clear();
		IdentityHashMap kept = new IdentityHashMap();
		for (int i = 0; i < edits.size(); i++) {
			Object edit = edits.get(i);
			Boolean flag = flagOf(edit);
			noBreakFlags.add(flag);
			kept.put(edit, flag);
		}
		flags = kept;
	}

	private Boolean flagOf(Object edit) {
		Boolean flag = (Boolean) flags.get(edit);
		return flag == null ? Boolean.FALSE : flag;
	}

	/**
	 * Index of the edit the next undo acts on, -1 if none.
	 */
	public synchronized int undoIndex() {
		UndoableEdit edit = editToBeUndone();
		return edit == null ? -1 : edits.indexOf(edit);
	}

	/**
	 * Index of the edit the next redo acts on, -1 if none.
	 */
	public synchronized int redoIndex() {
		UndoableEdit edit = editToBeRedone();
		return edit == null ? -1 : edits.indexOf(edit);
	}

	public synchronized void discardAllEdits() {
		super.discardAllEdits();
		noBreakFlags.clear();
		flags.clear();
	}

	/**
	 * Drops all edits and their flags.
	 */
	public void reset() {
		discardAllEdits();
		noBreak = false;
	}

	public void resetEdits() {
		reset();
	}
}
