/*
 * Document edit listener that records each undoable edit in the field's undoManager, then
 * refreshes the undo and redo actions to match the new history.
 */
package com.zalmelin.uiutil;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

public class MyTextField$UndoHandler implements UndoableEditListener {
	private MyTextField textField;

	public MyTextField$UndoHandler(MyTextField textField) {
		this.textField = textField;
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		textField.undoManager.addEdit(e.getEdit());
		textField.undoAction.updateUndoState();
		textField.redoAction.updateRedoState();
	}
}
